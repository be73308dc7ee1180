package sk.evdaro.carneo.Managers.Model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sk.evdaro.carneo.Managers.Types.DeviceModel;

/**
 *  Representation of connected device.
 */
public class ConnectedDevice {

    /**
     *  Model of connected device.
     */
    DeviceModel deviceModel;

    /**
     *  Name of device registered by bluetooth service.
     */
    String bluetoothName;

    /**
     *  MAC address of Bluetooth device.
     */
    String macAddress;

    /**
     *  Set of metrics data retrieved on measuring.
     */
    JSONObject data = null;

    /**
     *  Creates instance.
     */
    public ConnectedDevice(DeviceModel deviceModel, String bluetoothName, String macAddress) {
        this.deviceModel = deviceModel;
        this.setBluetoothName(bluetoothName);
        this.macAddress = macAddress;
    }

    public ConnectedDevice(DeviceModel deviceModel, String macAddress) {
        // Without a name, bluetoothName is stored as "".
        this(deviceModel, null, macAddress);
    }

    //-----------------------------------------------------------------------//
    // METHODS
    //-----------------------------------------------------------------------//

    /**
     *  Sets bluetooth name of the device.
     */
    public void setBluetoothName(String bluetoothName) {
        // Null and empty input both become "", so bluetoothName is never null.
        this.bluetoothName = TextUtils.isEmpty(bluetoothName) ? "" : bluetoothName;
    }

    /**
     *  Sets metrics data retrieved on device.
     *
     *  @param data Data retrieved on device.
     */
    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     *  Sets metrics data retrieved on tested device.
     *
     *  @param key Key of value of metrics.
     *  @param value Metrics value.
     */
    public void setDoubleData(String key, double value) {
        // This replaces any earlier data with a single key. The value is stored as a string, so
        // 36.6 becomes "36.6".
        Map<String, String> mappedData = new HashMap<>();
        mappedData.put(key, Double.toString(value));
        JSONObject data = new JSONObject(mappedData);
        this.setData(data);
    }

    /**
     *  Returns data to JSON.
     *
     *  @return Internal data in JSON format.
     */
    public JSONObject toJson() {
        Map<String, String> idData = new HashMap<>();
        // deviceModel must not be null here. Its toString() output is lowercased.
        idData.put("deviceModel", this.deviceModel.toString().toLowerCase());
        idData.put("bluetoothName", this.bluetoothName);
        idData.put("macAddress", this.macAddress);
        JSONObject jsonData = new JSONObject(idData);
        try {
            // With null data the "data" key is left out. If put throws, only the identity fields
            // are returned.
            jsonData.put("data", this.data);
        }
        catch (JSONException e) {
            // Ignore error
        }
        return jsonData;
    }

    /**
     *  Returns model of this device.
     */
    public DeviceModel getDeviceModel() {
        return this.deviceModel;
    }

    /**
     *  Returns MAC address of this device.
     */
    public String getMacAddress() {
        return this.macAddress;
    }

    /**
     *  Returns data to JSON string.
     *
     *  @return Internal data in JSON format.
     */
    public String toJsonString() {
        // A new JSON object is built on every call, so later changes to the fields show up in the
        // next string.
        return this.toJson().toString();
    }
}
