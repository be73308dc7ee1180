/*
 * Holds an enabled flag plus an optional sensitivity and an optional start and end time. Each
 * optional part is paired with a has flag recording whether it was supplied. The constructor
 * chosen sets the flags, and unset values are stored as 0. serialize writes every field
 * regardless, so readers must check the has_ keys before trusting a zero.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

public class DisplayIlluminationSettings extends BaseSettings
{
    final boolean enabled;
    final boolean hasSensitivity;
    final int sensitivity;
    final boolean hasStartTime;
    final int startHour;
    final int startMinute;
    final boolean hasEndTime;
    final int endHour;
    final int endMinute;

    /**
     * Enabled flag only: all has flags are false and all numbers are 0.
     */
    public DisplayIlluminationSettings(final boolean enabled)
    {
        this.enabled = enabled;
        this.hasSensitivity = false;
        this.sensitivity = 0;
        this.hasStartTime = false;
        this.startHour = 0;
        this.startMinute = 0;
        this.hasEndTime = false;
        this.endHour = 0;
        this.endMinute = 0;
    }

    /**
     * Time window without sensitivity: has_sensitivity stays 0 while both time flags become 1.
     */
    public DisplayIlluminationSettings(final boolean enabled,
                                       final int startHour,
                                       final int startMinute,
                                       final int endHour,
                                       final int endMinute)
    {
        this.enabled = enabled;
        this.hasSensitivity = false;
        this.sensitivity = 0;
        this.hasStartTime = true;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.hasEndTime = true;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    /**
     * Every part supplied; across all three constructors hasStartTime and hasEndTime are always
     * set to the same value.
     */
    public DisplayIlluminationSettings(final boolean enabled,
                                       final int sensitivity,
                                       final int startHour,
                                       final int startMinute,
                                       final int endHour,
                                       final int endMinute)
    {
        this.enabled = enabled;
        this.hasSensitivity = true;
        this.sensitivity = sensitivity;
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
        // For example, new DisplayIlluminationSettings(true) serializes enabled as "1" and every
        // has flag, the sensitivity and all time fields as "0".
        result.put("has_sensitivity", Integer.toString(hasSensitivity ? 1 : 0));
        result.put("sensitivity", Integer.toString(sensitivity));
        result.put("has_start_time", Integer.toString(hasStartTime ? 1 : 0));
        result.put("start_hour", Integer.toString(startHour));
        result.put("start_minute", Integer.toString(startMinute));
        result.put("has_end_time", Integer.toString(hasEndTime ? 1 : 0));
        result.put("end_hour", Integer.toString(endHour));
        result.put("end_minute", Integer.toString(endMinute));
        return result;
    }
}
