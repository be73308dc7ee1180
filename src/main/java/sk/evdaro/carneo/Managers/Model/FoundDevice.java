/*
 * Describes a Bluetooth device found by the app. fromBluetoothDevice fills the name, address, bond
 * flag and one service UUID from an Android BluetoothDevice, and sets the model to NONE.
 * setDeviceModel can replace the model before toJson or toJsonString write the record out as a
 * flat JSON object of strings.
 */
package sk.evdaro.carneo.Managers.Model;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class FoundDevice {

    DeviceModel deviceModel;

    String bluetoothName;

    String macAddress;

    String uuid;

    boolean isBonded;

    public String getBluetoothName() {return bluetoothName;}

    public String getMacAddress() {return macAddress;}

    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    public FoundDevice(DeviceModel deviceModel, String bluetoothName, String macAddress, String uuid, boolean isBonded) {
        this.deviceModel = deviceModel;
        this.bluetoothName = bluetoothName;
        this.macAddress = macAddress;
        this.uuid = uuid;
        this.isBonded = isBonded;
    }

    /**
     * A null device gives empty strings and not bonded. A null or empty name becomes "". Only the
     * first UUID with non-empty text is kept, and uuid stays "" when getUuids returns null or
     * holds no usable UUID.
     */
    public static FoundDevice fromBluetoothDevice(BluetoothDevice device) {
        String bluetoothName = "";
        String macAddress = "";
        String uuid = "";
        boolean isBonded = false;
        if (device != null) {
            bluetoothName = device.getName();
            if (TextUtils.isEmpty(bluetoothName)) {
                bluetoothName = "";
            }
            macAddress = device.getAddress();
            // Only BOND_BONDED counts, so a device that is still bonding is reported as not
            // bonded.
            isBonded = (device.getBondState() == BluetoothDevice.BOND_BONDED);
            ParcelUuid[] list = device.getUuids();
            if (list != null) {
                for (ParcelUuid parcel : list) {
                    UUID id = parcel.getUuid();
                    if (id != null) {
                        String sID = id.toString();
                        if (sID.length() > 0) {
                            uuid = sID;
                            break;
                        }
                    }
                }
            }
        }

        return new FoundDevice(DeviceModel.NONE, bluetoothName, macAddress, uuid, isBonded);
    }

    @Override
    public String toString() {
        return "bluetoothName = \"" + (bluetoothName == null ? "" : bluetoothName) + "\", " +
                "mac address = \"" + (macAddress == null ? "" : macAddress) + "\", " +
                "uuid = \"" + (uuid != null ? uuid : "") + "\", " +
                "bonded = " + (isBonded ? "yes" : "no");
    }

    public JSONObject toJson() {
        Map<String, String> map = new HashMap<String, String>();
        // The model is written as the lowercase form of its toString, so NONE becomes "none". The
        // bond flag is written as "1" or "0", keeping every value a string.
        map.put("deviceModel", deviceModel.toString().toLowerCase());
        map.put("bluetoothName", bluetoothName);
        map.put("macAddress", macAddress);
        map.put("uuid", uuid);
        map.put("bonded", isBonded ? "1" : "0");
        return new JSONObject(map);
    }

    public String toJsonString() {
        JSONObject json = toJson();
        return json.toString();
    }
}
