package sk.evdaro.carneo.Managers.Types.kct;

import java.util.Comparator;

public class KctBleSleepData {
    //region Members
    public KctSleepMode sleepMode;
    public int hour;
    public int minute;
    //endregion


    //region Static helpers
    public static Comparator<KctBleSleepData> comparator = (a, b) -> {
        // Make sort pre mid and post mid values
        int aHour = a.hour + (a.hour < 12 ? 24 : 0);
        // Example: 23:30 maps to hour 23 and 01:15 to 25, so a night that crosses midnight still
        // sorts in time order.
        int bHour = b.hour + (b.hour < 12 ? 24 : 0);
        // Compare
        int c = Integer.compare(aHour, bHour);
        return c == 0 ? Integer.compare(a.minute, b.minute) : c;
    };
    //endregion


    //region Constructors
    public KctBleSleepData(KctSleepMode sleepMode, int hour, int minute) {
        this.sleepMode = sleepMode;
        this.hour = hour;
        this.minute = minute;
    }
    //endregion
}
