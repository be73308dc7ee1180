/*
 * Holds whether heart rate is read automatically, plus an optional interval, and serializes both
 * to string pairs; the one-argument constructor marks the interval absent with has_interval 0 and
 * interval 0.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

public class HeartRateAutoReadingSettings extends BaseSettings {

    final boolean enabled;

    final boolean hasInterval;
    final int interval;

    public HeartRateAutoReadingSettings(boolean enabled)
    {
        this.enabled = enabled;
        this.hasInterval = false;
        this.interval = 0;
    }
    public HeartRateAutoReadingSettings(boolean enabled, int interval)
    {
        this.enabled = enabled;
        this.hasInterval = true;
        this.interval = interval;
    }

    /**
     * Writes all three keys every time; e.g. (true, 10) gives enabled=1, has_interval=1,
     * interval=10.
     */
    @Override
    public Map<String,String> serialize()
    {
        Map<String,String> settingValues = new HashMap<>();

        settingValues.put("enabled", Integer.toString(this.enabled ? 1 : 0));

        settingValues.put("has_interval", Integer.toString(this.hasInterval ? 1 : 0));
        settingValues.put("interval", Integer.toString(this.interval));

        return settingValues;
    }
}
