/*
 * Holds an immutable on/off flag and an optional reading interval, and serializes all three fields
 * as strings. The constructor that was used decides has_interval.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Switch for automatic blood pressure reading with an optional interval, like the heart-rate one.
 */
public class BloodPressureAutoReadingSettings extends BaseSettings {

    final boolean enabled;

    final boolean hasInterval;
    final int interval;

    public BloodPressureAutoReadingSettings(boolean enabled)
    {
        this.enabled = enabled;
        // Without an interval, interval stays 0 and has_interval is false, so a reader must check
        // has_interval before it trusts interval.
        this.hasInterval = false;
        this.interval = 0;
    }
    public BloodPressureAutoReadingSettings(boolean enabled, int interval)
    {
        this.enabled = enabled;
        this.hasInterval = true;
        this.interval = interval;
    }

    @Override
    public Map<String,String> serialize()
    {
        Map<String,String> settingValues = new HashMap<>();

        settingValues.put("enabled", Integer.toString(this.enabled ? 1 : 0));

        settingValues.put("has_interval", Integer.toString(this.hasInterval ? 1 : 0));
        // interval is written even when has_interval is 0. For example, new
        // BloodPressureAutoReadingSettings(true) gives enabled=1, has_interval=0 and interval=0.
        settingValues.put("interval", Integer.toString(this.interval));

        return settingValues;
    }
}
