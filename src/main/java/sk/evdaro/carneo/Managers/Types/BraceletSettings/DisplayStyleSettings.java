/*
 * Wraps one integer style index and serializes it, unchanged, as a decimal string under "style".
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Index of the display style the watch shows.
 */
public class DisplayStyleSettings extends BaseSettings {

    final int style;

    public DisplayStyleSettings(int style)
    {
        this.style = style;
    }

    @Override
    public Map<String,String> serialize()
    {
        Map<String,String> settingValues = new HashMap<>();

        // The index is not validated. For example, style 2 becomes "2" whether or not the watch
        // has that style.
        settingValues.put("style", Integer.toString(this.style));

        return settingValues;
    }
}
