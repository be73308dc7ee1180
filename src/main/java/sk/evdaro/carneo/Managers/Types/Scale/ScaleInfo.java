/*
 * Immutable description of a scale (model, display name, Bluetooth name, MAC address, bond state)
 * that can be serialized to JSON. toJson builds a JSONObject from the string map returned by
 * toMap, so a subclass that overrides toMap adds its own keys to the same flat object. Every value
 * becomes a string, including the numeric bond state.
 */
package sk.evdaro.carneo.Managers.Types.Scale;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sk.evdaro.carneo.Managers.Types.ScaleModel;

public class ScaleInfo {

    public final ScaleModel scaleModel;
    public final String name;
    public final String bluetoothName;
    public final String macAddress;
    public final int bondState;

    public ScaleInfo(ScaleModel scaleModel, String name, String bluetoothName, String macAddress, int bondState) {
        this.scaleModel = scaleModel;
        this.name = name;
        this.bluetoothName = bluetoothName;
        this.macAddress = macAddress;
        this.bondState = bondState;
    }

    protected Map<String, String> toMap() {
        Map<String, String> valuesMap = new HashMap<>();
        // The model is written as its toString in lower case, and a null scaleModel throws
        // NullPointerException here.
        valuesMap.put("scaleModel", scaleModel.toString().toLowerCase());
        valuesMap.put("name", name);
        valuesMap.put("bluetoothName", bluetoothName);
        valuesMap.put("macAddress", macAddress);
        valuesMap.put("bondState", Integer.toString(bondState));
        return valuesMap;
    }

    public JSONObject toJson() {
        return new JSONObject(toMap());
    }

    public String toJsonString() {
        return toJson().toString();
    }
}
