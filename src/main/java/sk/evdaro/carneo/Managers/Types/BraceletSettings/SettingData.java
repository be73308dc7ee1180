/*
 * Collects serialized settings for one device model under per-type keys and renders them as one
 * JSON string, together with the model and an operation id. Callers fill it with set and then call
 * toJsonString.
 */
package sk.evdaro.carneo.Managers.Types.BraceletSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class SettingData {

    private final DeviceModel deviceModel;
    private final int operationId;
    /**
     * Keyed by the lowercase SettingType name, e.g. "heart_rate_alarm"; a later set for the same
     * type replaces the earlier map.
     */
    private final Map<String, Map<String,String>> settingValues = new HashMap<>();

    public SettingData(DeviceModel deviceModel, int operationId)
    {
        this.deviceModel = deviceModel;
        this.operationId = operationId;
    }
    public SettingData(DeviceModel deviceModel)
    {
        this(deviceModel, 0);
    }


    public void set(SettingType settingType, BaseSettings settings)
    {
        // A null settings object is ignored, so any value stored earlier for that type stays in
        // place.
        if (settings != null)
            settingValues.put(settingType.toString().toLowerCase(Locale.ROOT), settings.serialize());
    }

    public String toJsonString()
    {
        Map<String, Object> obj = new HashMap<>();

        // The model is sent as its enum ordinal in string form, so reordering the DeviceModel
        // constants changes the output.
        obj.put("model", Integer.toString(this.deviceModel.ordinal()));
        obj.put("operation_id", Integer.toString(this.operationId));

        obj.put("settings", settingValues);

        return (new JSONObject(obj)).toString();
    }

}
