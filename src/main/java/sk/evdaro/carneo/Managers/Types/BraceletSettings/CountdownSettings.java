/*
 * Holds an enabled flag and a seconds count and writes them into a string map, the flag as "1" or
 * "0" and seconds as a decimal string, with no range check.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

public class CountdownSettings extends BaseSettings
{
    final boolean enabled;
    final int seconds;

    public CountdownSettings(final boolean enabled,
                             final int seconds)
    {
        this.enabled = enabled;
        this.seconds = seconds;
    }

    @Override
    public Map<String, String> serialize()
    {
        final Map<String, String> result = new HashMap<>();
        result.put("enabled", Integer.toString(enabled ? 1 : 0));
        result.put("seconds", Integer.toString(seconds));
        return result;
    }
}
