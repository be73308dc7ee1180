/*
 * Holds a heart-rate alarm configuration and flattens it into string key/value pairs through
 * serialize. Each constructor decides which optional limits are present. The has_* flags record
 * whether max_value or min_value carry real values, and a limit that is absent is written as 0
 * with its flag at 0.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

public class HeartRateAlarmSettings extends BaseSettings {

    final boolean enabled;

    final boolean hasMaxValue;
    final int maxValue;

    final boolean hasMinValue;
    final int minValue;

    public HeartRateAlarmSettings(boolean enabled)
    {
        this.enabled = enabled;
        this.hasMaxValue = false;
        this.maxValue = 0;
        this.hasMinValue = false;
        this.minValue = 0;
    }
    public HeartRateAlarmSettings(boolean enabled, int maxValue)
    {
        this.enabled = enabled;
        this.hasMaxValue = true;
        this.maxValue = maxValue;
        this.hasMinValue = false;
        this.minValue = 0;
    }
    public HeartRateAlarmSettings(boolean enabled, int maxValue, int minValue)
    {
        this.enabled = enabled;
        this.hasMaxValue = true;
        this.maxValue = maxValue;
        this.hasMinValue = true;
        this.minValue = minValue;
    }

    /**
     * Booleans become "1" or "0" and ints become decimal text, and all five keys are always
     * written; e.g. new HeartRateAlarmSettings(true, 150) yields enabled=1, has_max_value=1,
     * max_value=150, has_min_value=0, min_value=0.
     */
    @Override
    public Map<String,String> serialize()
    {
        Map<String,String> settingValues = new HashMap<>();

        settingValues.put("enabled", Integer.toString(this.enabled ? 1 : 0));

        settingValues.put("has_max_value", Integer.toString(this.hasMaxValue ? 1 : 0));
        settingValues.put("max_value", Integer.toString(this.maxValue));

        settingValues.put("has_min_value", Integer.toString(this.hasMinValue ? 1 : 0));
        settingValues.put("min_value", Integer.toString(this.minValue));

        return settingValues;
    }
}
