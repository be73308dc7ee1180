/*
 * Base for the settings types; toString renders the subclass's serialize map as a JSON object
 * string.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseSettings
{
    BaseSettings()
    {
        // Nothing
    }

    @Override
    public String toString()
    {
        return (new JSONObject(serialize())).toString();
    }

    public abstract Map<String, String> serialize();
}
