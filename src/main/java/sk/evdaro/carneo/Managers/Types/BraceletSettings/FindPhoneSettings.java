/*
 * Holds one immutable switch for the find-phone screen and serializes it as a one-entry string
 * map.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Switch for the watch's find-phone screen.
 */
public class FindPhoneSettings extends BaseSettings {

    final boolean enabled;

    public FindPhoneSettings(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public Map<String,String> serialize()
    {
        Map<String,String> settingValues = new HashMap<>();

        // The switch is encoded as "1" when on and "0" when off, in the same way as the other
        // switch settings.
        settingValues.put("enabled", Integer.toString(this.enabled ? 1 : 0));

        return settingValues;
    }
}
