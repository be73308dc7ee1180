/*
 * Holds one immutable on/off flag for automatic blood oxygen reading and serializes it as a
 * one-entry string map.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Switch for automatic blood oxygen reading.
 */
public class BloodOxygenAutoReadingSettings extends BaseSettings {

    final boolean enabled;

    public BloodOxygenAutoReadingSettings(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public Map<String,String> serialize()
    {
        Map<String,String> settingValues = new HashMap<>();

        // The flag is sent as a digit: true gives enabled="1" and false gives enabled="0".
        settingValues.put("enabled", Integer.toString(this.enabled ? 1 : 0));

        return settingValues;
    }
}
