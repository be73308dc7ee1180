/*
 * Holds a water-reminder configuration and flattens it into string key/value pairs. The
 * configuration is an enable switch, a reminder interval, a start and end time given as hour and
 * minute, and a selection of weekdays. Each optional group carries a has_* flag so the receiver
 * can tell a real value from the zero or false filler. The three constructors build on each other:
 * switch only, then interval plus time window, then the weekdays as well. Days cannot be set
 * without also setting the time window.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

public class WaterReminderSettings extends BaseSettings {

    final boolean enabled;

    final boolean hasInterval;
    final int interval;

    /**
     * Start and end are kept as separate hour and minute ints and are never combined or
     * range-checked here, so 8:30 is stored as startHour 8 and startMinute 30.
     */
    final boolean hasStartTime;
    final int startHour;
    final int startMinute;

    final boolean hasEndTime;
    final int endHour;
    final int endMinute;

    /**
     * The seven weekday flags only mean something when hasDays is true; when hasDays is false they
     * are all false and are serialized as 0.
     */
    final boolean hasDays;
    final boolean monday;
    final boolean tuesday;
    final boolean wednesday;
    final boolean thursday;
    final boolean friday;
    final boolean saturday;
    final boolean sunday;

    /**
     * Only the switch is set; every optional group is marked absent and holds zero or false
     * values.
     */
    public WaterReminderSettings(boolean enabled)
    {
        this.enabled = enabled;

        this.hasInterval  = false;
        this.interval     = 0;

        this.hasStartTime = false;
        this.startHour    = 0;
        this.startMinute  = 0;

        this.hasEndTime   = false;
        this.endHour      = 0;
        this.endMinute    = 0;

        this.hasDays      = false;
        this.monday       = false;
        this.tuesday      = false;
        this.wednesday    = false;
        this.thursday     = false;
        this.friday       = false;
        this.saturday     = false;
        this.sunday       = false;
    }
    /**
     * The interval and time window are present, but the days stay absent, so every weekday is
     * written as 0 and has_days is 0.
     */
    public WaterReminderSettings(boolean enabled, int interval, int startHour, int startMinute, int endHour, int endMinute)
    {
        this.enabled = enabled;

        this.hasInterval  = true;
        this.interval     = interval;

        this.hasStartTime = true;
        this.startHour    = startHour;
        this.startMinute  = startMinute;

        this.hasEndTime   = true;
        this.endHour      = endHour;
        this.endMinute    = endMinute;

        this.hasDays      = false;
        this.monday       = false;
        this.tuesday      = false;
        this.wednesday    = false;
        this.thursday     = false;
        this.friday       = false;
        this.saturday     = false;
        this.sunday       = false;
    }
    /**
     * Every group is present; the weekday parameters run Monday to Sunday, in the same order they
     * are stored and serialized.
     */
    public WaterReminderSettings(boolean enabled, int interval, int startHour, int startMinute, int endHour, int endMinute,
        boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday, boolean sunday)
    {
        this.enabled = enabled;

        this.hasInterval  = true;
        this.interval     = interval;

        this.hasStartTime = true;
        this.startHour    = startHour;
        this.startMinute  = startMinute;

        this.hasEndTime   = true;
        this.endHour      = endHour;
        this.endMinute    = endMinute;

        this.hasDays      = true;
        this.monday       = monday;
        this.tuesday      = tuesday;
        this.wednesday    = wednesday;
        this.thursday     = thursday;
        this.friday       = friday;
        this.saturday     = saturday;
        this.sunday       = sunday;
    }

    /**
     * Writes all seventeen keys every time, with booleans as "1"/"0" and ints in decimal; e.g. the
     * six-argument constructor with (true, 60, 8, 0, 20, 30) yields interval=60, start_hour=8,
     * start_minute=0, end_hour=20, end_minute=30, has_days=0.
     */
    @Override
    public Map<String,String> serialize()
    {
        Map<String,String> settingValues = new HashMap<>();

        settingValues.put("enabled", Integer.toString(this.enabled ? 1 : 0));
        settingValues.put("has_interval"  , Integer.toString(this.hasInterval ? 1 : 0));
        settingValues.put("interval"    , Integer.toString(this.interval));
        settingValues.put("has_start_time", Integer.toString(this.hasStartTime ? 1 : 0));
        settingValues.put("start_hour"    , Integer.toString(this.startHour));
        settingValues.put("start_minute"  , Integer.toString(this.startMinute));
        settingValues.put("has_end_time"  , Integer.toString(this.hasEndTime ? 1 : 0));
        settingValues.put("end_hour"      , Integer.toString(this.endHour));
        settingValues.put("end_minute"    , Integer.toString(this.endMinute));
        settingValues.put("has_days"      , Integer.toString(this.hasDays ? 1 : 0));
        settingValues.put("monday"        , Integer.toString(this.monday ? 1 : 0));
        settingValues.put("tuesday"       , Integer.toString(this.tuesday ? 1 : 0));
        settingValues.put("wednesday"     , Integer.toString(this.wednesday ? 1 : 0));
        settingValues.put("thursday"      , Integer.toString(this.thursday ? 1 : 0));
        settingValues.put("friday"        , Integer.toString(this.friday ? 1 : 0));
        settingValues.put("saturday"      , Integer.toString(this.saturday ? 1 : 0));
        settingValues.put("sunday"        , Integer.toString(this.sunday ? 1 : 0));

        return settingValues;
    }
}
