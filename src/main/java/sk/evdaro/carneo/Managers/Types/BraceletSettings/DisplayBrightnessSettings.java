/*
 * Wraps one integer brightness level and serializes it, unchanged, as a decimal string under the
 * key "brightness".
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Display brightness level, as the watch reports it.
 */
public class DisplayBrightnessSettings extends BaseSettings {

    final int brightness;

    public DisplayBrightnessSettings(int brightness)
    {
        this.brightness = brightness;
    }

    @Override
    public Map<String,String> serialize()
    {
        Map<String,String> settingValues = new HashMap<>();

        // No range check is made. A level of 3 goes out as "3", and negative values pass through
        // as they are.
        settingValues.put("brightness", Integer.toString(this.brightness));

        return settingValues;
    }
}
