/*
 * Holds an enabled flag and an optional start and end time, with hasStartTime and hasEndTime
 * recording whether the times were supplied; both constructors set these two flags alike.
 * serialize always writes all seven keys, using 0 for times that were not given.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

public class DoNotDisturbSettings extends BaseSettings
{
    final boolean enabled;
    final boolean hasStartTime;
    final int startHour;
    final int startMinute;
    final boolean hasEndTime;
    final int endHour;
    final int endMinute;

    /**
     * Flag only: both time flags are false and every hour and minute is 0.
     */
    public DoNotDisturbSettings(final boolean enabled)
    {
        this.enabled = enabled;
        this.hasStartTime = false;
        this.startHour = 0;
        this.startMinute = 0;
        this.hasEndTime = false;
        this.endHour = 0;
        this.endMinute = 0;
    }

    /**
     * Times are stored without range checks, and nothing here requires the end to come after the
     * start.
     */
    public DoNotDisturbSettings(final boolean enabled,
                                final int startHour,
                                final int startMinute,
                                final int endHour,
                                final int endMinute)
    {
        this.enabled = enabled;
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
        result.put("has_start_time", Integer.toString(hasStartTime ? 1 : 0));
        result.put("start_hour", Integer.toString(startHour));
        result.put("start_minute", Integer.toString(startMinute));
        result.put("has_end_time", Integer.toString(hasEndTime ? 1 : 0));
        result.put("end_hour", Integer.toString(endHour));
        result.put("end_minute", Integer.toString(endMinute));
        return result;
    }
}
