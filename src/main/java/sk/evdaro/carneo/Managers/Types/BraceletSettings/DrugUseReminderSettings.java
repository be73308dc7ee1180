/*
 * Holds an enabled flag plus an interval and a start and end time, each with a has flag saying
 * whether it was supplied. The two constructors set all three has flags together, either all false
 * or all true. serialize writes all nine keys, using 0 for values that were not given.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

public class DrugUseReminderSettings extends BaseSettings
{
    final boolean enabled;
    final boolean hasInterval;
    final int interval;
    final boolean hasStartTime;
    final int startHour;
    final int startMinute;
    final boolean hasEndTime;
    final int endHour;
    final int endMinute;

    /**
     * Flag only: interval and times are 0 and every has flag is false, so has_interval "0" tells a
     * reader to ignore interval "0".
     */
    public DrugUseReminderSettings(final boolean enabled)
    {
        this.enabled = enabled;
        this.hasInterval = false;
        this.interval = 0;
        this.hasStartTime = false;
        this.startHour = 0;
        this.startMinute = 0;
        this.hasEndTime = false;
        this.endHour = 0;
        this.endMinute = 0;
    }

    /**
     * The interval and times are stored as passed, without range checks; this class fixes no unit
     * for interval.
     */
    public DrugUseReminderSettings(final boolean enabled,
                                   final int interval,
                                   final int startHour,
                                   final int startMinute,
                                   final int endHour,
                                   final int endMinute)
    {
        this.enabled = enabled;
        this.hasInterval = true;
        this.interval = interval;
        this.hasStartTime = true;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.hasEndTime = true;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    @Override
    public Map<String, String> serialize()
    {
        final Map<String, String> result = new HashMap<>();
        result.put("enabled", Integer.toString(enabled ? 1 : 0));
        result.put("has_interval", Integer.toString(hasInterval ? 1 : 0));
        result.put("interval", Integer.toString(interval));
        result.put("has_start_time", Integer.toString(hasStartTime ? 1 : 0));
        result.put("start_hour", Integer.toString(startHour));
        result.put("start_minute", Integer.toString(startMinute));
        result.put("has_end_time", Integer.toString(hasEndTime ? 1 : 0));
        result.put("end_hour", Integer.toString(endHour));
        result.put("end_minute", Integer.toString(endMinute));
        return result;
    }
}
