package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * How long the display stays lit, as the watch reports it.
 */
public class DisplayLightDurationSettings extends BaseSettings {

    final int duration;

    public DisplayLightDurationSettings(int duration)
    {
        this.duration = duration;
    }

    @Override
    public Map<String,String> serialize()
    {
        Map<String,String> settingValues = new HashMap<>();

        settingValues.put("duration", Integer.toString(this.duration));

        return settingValues;
    }
}
