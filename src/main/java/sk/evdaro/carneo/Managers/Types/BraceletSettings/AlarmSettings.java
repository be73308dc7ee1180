/*
 * Holds one alarm's state and flattens it into a string map with fixed snake_case keys. Every
 * field except id is final. Booleans are written as "1" or "0", the date as year-month-day, and
 * the mode as its enum ordinal.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import sk.evdaro.carneo.Managers.Types.AlarmMode;

public class AlarmSettings extends BaseSettings
{
    /**
     * Public, static and shared by every instance; the pattern pads month and day to two digits.
     */
    public static DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);

    /**
     * Left non-final so that AlarmListSettings.updateIds can renumber alarms after sorting;
     * orderByTime also uses it as the last tie-breaker.
     */
    int id;
    final boolean enabled;
    /**
     * The flag and the date are stored independently; serialize writes an empty date only when
     * date is null, whatever hasFireDate says.
     */
    final boolean hasFireDate;
    final LocalDate date;
    final int hour;
    final int minute;
    /**
     * Kept apart from the seven day flags, and neither constructor checks that the flag and the
     * days agree.
     */
    final boolean hasRepetition;
    final boolean repeatMonday;
    final boolean repeatTuesday;
    final boolean repeatWednesday;
    final boolean repeatThursday;
    final boolean repeatFriday;
    final boolean repeatSaturday;
    final boolean repeatSunday;
    final String name;
    final AlarmMode alarmMode;

    /**
     * Short form for when no name or mode is given: name becomes an empty string and the mode is
     * AlarmMode.ALARM.
     */
    public AlarmSettings(final int id,
                         final boolean enabled,
                         final boolean hasFireDate,
                         final LocalDate date,
                         final int hour,
                         final int minute,
                         final boolean hasRepetition,
                         final boolean repeatMonday,
                         final boolean repeatTuesday,
                         final boolean repeatWednesday,
                         final boolean repeatThursday,
                         final boolean repeatFriday,
                         final boolean repeatSaturday,
                         final boolean repeatSunday)
    {
        this.id = id;
        this.enabled = enabled;
        this.hasFireDate = hasFireDate;
        this.date = date;
        this.hour = hour;
        this.minute = minute;
        this.hasRepetition = hasRepetition;
        this.repeatMonday = repeatMonday;
        this.repeatTuesday = repeatTuesday;
        this.repeatWednesday = repeatWednesday;
        this.repeatThursday = repeatThursday;
        this.repeatFriday = repeatFriday;
        this.repeatSaturday = repeatSaturday;
        this.repeatSunday = repeatSunday;
        this.name = "";
        this.alarmMode = AlarmMode.ALARM;
    }

    /**
     * Full form; name and alarmMode are stored exactly as passed.
     */
    public AlarmSettings(final int id,
                         final boolean enabled,
                         final boolean hasFireDate,
                         final LocalDate date,
                         final int hour,
                         final int minute,
                         final boolean hasRepetition,
                         final boolean repeatMonday,
                         final boolean repeatTuesday,
                         final boolean repeatWednesday,
                         final boolean repeatThursday,
                         final boolean repeatFriday,
                         final boolean repeatSaturday,
                         final boolean repeatSunday,
                         final String name,
                         final AlarmMode alarmMode)
    {
        this.id = id;
        this.enabled = enabled;
        this.hasFireDate = hasFireDate;
        this.date = date;
        this.hour = hour;
        this.minute = minute;
        this.hasRepetition = hasRepetition;
        this.repeatMonday = repeatMonday;
        this.repeatTuesday = repeatTuesday;
        this.repeatWednesday = repeatWednesday;
        this.repeatThursday = repeatThursday;
        this.repeatFriday = repeatFriday;
        this.repeatSaturday = repeatSaturday;
        this.repeatSunday = repeatSunday;
        this.name = name;
        this.alarmMode = alarmMode;
    }

    @Override
    public Map<String, String> serialize()
    {
        final Map<String, String> result = new HashMap<>();
        result.put("id", Integer.toString(id));
        result.put("enabled", Integer.toString(enabled ? 1 : 0));
        result.put("has_fire_date", Integer.toString(hasFireDate ? 1 : 0));
        // A null date gives an empty string rather than a missing key, so every serialized alarm
        // has the same sixteen keys.
        result.put("date", date != null ? date.format(dateFormatter) : "");
        result.put("hour", Integer.toString(hour));
        result.put("minute", Integer.toString(minute));
        result.put("has_repetition", Integer.toString(hasRepetition ? 1 : 0));
        result.put("repeat_monday", Integer.toString(repeatMonday ? 1 : 0));
        result.put("repeat_tuesday", Integer.toString(repeatTuesday ? 1 : 0));
        result.put("repeat_wednesday", Integer.toString(repeatWednesday ? 1 : 0));
        result.put("repeat_thursday", Integer.toString(repeatThursday ? 1 : 0));
        result.put("repeat_friday", Integer.toString(repeatFriday ? 1 : 0));
        result.put("repeat_saturday", Integer.toString(repeatSaturday ? 1 : 0));
        result.put("repeat_sunday", Integer.toString(repeatSunday ? 1 : 0));
        // The name is stored without a null check; AlarmListSettings.serialize replaces null
        // values with empty strings when it flattens the list.
        result.put("name", name);
        // The ordinal depends on AlarmMode's declaration order, so reordering its constants
        // changes the numbers written.
        result.put("mode", Integer.toString(alarmMode.ordinal()));
        return result;
    }
}
