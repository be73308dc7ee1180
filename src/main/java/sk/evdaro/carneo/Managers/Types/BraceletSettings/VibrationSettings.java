/*
 * Holds an optional vibration intensity and duration and serializes them to string pairs; a value
 * counts as present only when it is positive.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

public class VibrationSettings extends BaseSettings {

    final boolean hasIntensity;
    final int intensity;

    final boolean hasDuration;
    final int duration;

    public VibrationSettings(int intensity, int duration)
    {
        // Zero or negative input is treated as not set; e.g. (3, 0) stores intensity 3 with
        // has_intensity true, and duration 0 with has_duration false.
        if (intensity > 0) {
            this.hasIntensity = true;
            this.intensity = intensity;
        }
        else {
            this.hasIntensity = false;
            this.intensity = 0;
        }

        if (duration > 0) {
            this.hasDuration = true;
            this.duration = duration;
        }
        else {
            this.hasDuration = false;
            this.duration = 0;
        }
    }

    /**
     * Has no enabled key; the four intensity and duration keys are always written.
     */
    @Override
    public Map<String,String> serialize()
    {
        Map<String,String> settingValues = new HashMap<>();

        settingValues.put("has_intensity", Integer.toString(this.hasIntensity ? 1 : 0));
        settingValues.put("intensity", Integer.toString(this.intensity));

        settingValues.put("has_duration", Integer.toString(this.hasDuration ? 1 : 0));
        settingValues.put("duration", Integer.toString(this.duration));

        return settingValues;
    }

}
