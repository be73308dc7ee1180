/*
 * One sleep phase on a 24-hour clock, with hour and minute fields and no date, so intervals that
 * cross midnight rely on the wrap logic below.
 */
package sk.evdaro.carneo.Managers.Types.kct;

import org.threeten.bp.LocalDateTime;

public class KctBleSleepInterval {
    //region Members
    public KctSleepMode sleepMode;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    //endregion


    //region Constructors
    public KctBleSleepInterval(KctSleepMode sleepMode, int startHour, int startMinute, int endHour, int endMinute) {
        this.sleepMode = sleepMode;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }
    //endregion


    //region Public helpers
    public int getDuration() {
        // A negative end marks an interval that is still open, and it counts as zero minutes.
        if (endHour < 0 || endMinute < 0) { return 0;}

        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        // If start is after end, the interval crossed midnight and a day is added. For example,
        // 23:30 to 06:15 gives start 1410 and end 375, so end becomes 1815 and the duration is
        // 405.
        if (start > end) { end += 24 * 60; }
        int duration = end - start;
        return duration;
    }
    //endregion

    //region Static helpers
    public static int getSleepLineIndex(LocalDateTime time) {
        int sum = time.getHour() * 60 + time.getMinute();
        // Times before noon are pushed one day later so a night sorts evening first; 01:07 becomes
        // 67 + 1440 = 1507, and 1507 / 5 rounds to slot 301.
        if (time.getHour() < 12) { sum += 24 * 60; }
        return (int) Math.round(sum / 5.0);
    }
    //endregion
}
