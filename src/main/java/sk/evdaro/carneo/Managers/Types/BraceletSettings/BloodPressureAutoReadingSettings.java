package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Switch for automatic blood pressure reading.
 */
public class BloodPressureAutoReadingSettings extends BaseSettings {

    final boolean enabled;

    public BloodPressureAutoReadingSettings(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public Map<String,String> serialize()
    {
        Map<String,String> settingValues = new HashMap<>();

        settingValues.put("enabled", Integer.toString(this.enabled ? 1 : 0));

        return settingValues;
    }
}
