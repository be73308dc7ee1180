/*
 * Holds a sedentary-reminder configuration with two independent optional parts, an interval and a
 * lunch-break switch, and serializes it to string pairs. The four constructors cover each
 * combination of those parts. A part that is left out gets its has_* flag false and a zero or
 * false value.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

public class SedentaryReminderSettings extends BaseSettings {

    final boolean enabled;

    final boolean hasInterval;
    final int interval;

    final boolean hasLunchBreak;
    final boolean lunchBreak;

    public SedentaryReminderSettings(boolean enabled)
    {
        this.enabled = enabled;
        this.hasInterval = false;
        this.interval = 0;
        this.hasLunchBreak = false;
        this.lunchBreak = false;
    }
    public SedentaryReminderSettings(boolean enabled, int interval)
    {
        this.enabled = enabled;
        this.hasInterval = true;
        this.interval = interval;
        this.hasLunchBreak = false;
        this.lunchBreak = false;
    }
    /**
     * The boolean second parameter selects this overload over the int one, so (true, false) sets
     * lunch_break without setting an interval.
     */
    public SedentaryReminderSettings(boolean enabled, boolean lunchBreak)
    {
        this.enabled = enabled;
        this.hasInterval = false;
        this.interval = 0;
        this.hasLunchBreak = true;
        this.lunchBreak = lunchBreak;
    }
    public SedentaryReminderSettings(boolean enabled, int interval, boolean lunchBreak)
    {
        this.enabled = enabled;
        this.hasInterval = true;
        this.interval = interval;
        this.hasLunchBreak = true;
        this.lunchBreak = lunchBreak;
    }

    /**
     * All five keys are always written, with booleans as "1"/"0"; e.g. (true, 45, true) gives
     * enabled=1, has_interval=1, interval=45, has_lunch_break=1, lunch_break=1.
     */
    @Override
    public Map<String,String> serialize()
    {
        Map<String,String> settingValues = new HashMap<>();

        settingValues.put("enabled", Integer.toString(this.enabled ? 1 : 0));

        settingValues.put("has_interval", Integer.toString(this.hasInterval ? 1 : 0));
        settingValues.put("interval", Integer.toString(this.interval));

        settingValues.put("has_lunch_break", Integer.toString(this.hasLunchBreak ? 1 : 0));
        settingValues.put("lunch_break", Integer.toString(this.lunchBreak ? 1 : 0));

        return settingValues;
    }
}
