/*
 * Builds a timestamped sleep-mode sample from one string map and orders samples in time.
 */
package sk.evdaro.carneo.Managers.Types.kct;

import java.util.Comparator;
import java.util.HashMap;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Device.CommonKctSingleton;

public class KctMtkSleepData {
    //region Members
    public KctSleepMode sleepMode;
    public LocalDateTime dateTime;
    //endregion


    //region Constructors
    public KctMtkSleepData(KctSleepMode sleepMode, LocalDateTime dateTime) {
        this.sleepMode = sleepMode;
        this.dateTime = dateTime;
    }
    //endregion


    //region Static Helpers
    public static KctMtkSleepData fromMap(HashMap hashMap) {
        if (hashMap == null) return null;
        Object date = hashMap.get("date");
        Object time = hashMap.get("time");
        Object mode = hashMap.get("mode");
        // Only date and mode are type-checked. A null time turns into the text "null" in the
        // joined string, so the parse fails and the catch returns null.
        if (!(date instanceof String && mode instanceof String)) return null;

        try {
            // The date and time are joined with a space, ":00" is appended for seconds, and the
            // result is parsed with the shared formatter.
            LocalDateTime dateTime = LocalDateTime.parse(
                    date + " " + time + ":00",
                    CommonKctSingleton.dateTimeInputFormatter
            );
            // The mode is parsed in base 10; unknown numbers map to NO_SLEEP.
            KctSleepMode sleepMode = KctSleepMode.fromInteger(Integer.parseInt((String) mode, 10));
            return new KctMtkSleepData(sleepMode, dateTime);
        } catch (Exception ignored) { }

        // Any parse failure returns null rather than throwing, so callers must skip null results.
        return null;
    }

    /**
     * Orders samples chronologically; a null dateTime throws.
     */
    public static Comparator<KctMtkSleepData> comparator = (a, b) -> a.dateTime.compareTo(b.dateTime);
    //endregion
}
