/*
 * Holds an enabled flag and two integers, systolic and diastolic, and writes them into a string
 * map.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

public class BloodPressurePersonalModeSettings extends BaseSettings
{
    final boolean enabled;
    final int systolic;
    final int diastolic;

    public BloodPressurePersonalModeSettings(final boolean enabled,
                                             final int systolic,
                                             final int diastolic)
    {
        this.enabled = enabled;
        this.systolic = systolic;
        this.diastolic = diastolic;
    }

    @Override
    public Map<String, String> serialize()
    {
        final Map<String, String> result = new HashMap<>();
        // The flag is written as "1" or "0"; the two integers are written as decimal strings
        // without any range check.
        result.put("enabled", Integer.toString(enabled ? 1 : 0));
        result.put("systolic", Integer.toString(systolic));
        result.put("diastolic", Integer.toString(diastolic));
        return result;
    }
}
