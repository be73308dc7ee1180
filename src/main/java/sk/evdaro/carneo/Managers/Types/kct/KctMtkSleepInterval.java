/*
 * A sleep phase with full start and end timestamps, so spans crossing midnight need no wrap logic.
 */
package sk.evdaro.carneo.Managers.Types.kct;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.ChronoUnit;

public class KctMtkSleepInterval {
    //region Members
    public KctSleepMode sleepMode;
    public LocalDateTime startDateTime;
    public LocalDateTime endDateTime;
    //endregion


    //region Constructors
    public KctMtkSleepInterval(KctSleepMode sleepMode, LocalDateTime startDateTime, LocalDateTime endDateTime) {
        this.sleepMode = sleepMode;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
    }
    //endregion


    //region Public helpers
    public int getDuration() {
        // Whole minutes, truncated, and negative if end is before start.
        return (int) ChronoUnit.MINUTES.between(startDateTime, endDateTime);
    }
    //endregion

    //region Static helpers
    public static int getSleepLineIndex(LocalDateTime startDateTime, LocalDateTime dateTime) {
        int sum = (int) ChronoUnit.MINUTES.between(startDateTime, dateTime);
        // Gives the 5-minute slot counted from startDateTime. A start of 22:00 and a time of 23:12
        // are 72 minutes apart, 72 / 5 = 14.4, and that rounds to slot 14.
        return (int) Math.round(sum / 5.0);
    }
    //endregion
}
