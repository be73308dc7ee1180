/*
 * Holds the live state for one scale connection: its GATT handle, the scale's descriptive info, an
 * optional device object, the MTU and the connection state. An entry is matched either by GATT
 * object or by MAC address, and both matchers return false when either side is null rather than
 * treating two nulls as equal.
 */
package sk.evdaro.carneo.Managers.Types.Scale;

import android.bluetooth.BluetoothGatt;

import sk.evdaro.carneo.Managers.Device.CommonScaleDevice;

public class ScaleBluetoothDeviceCache {

    public final ScaleInfo scaleInfo;
    public final BluetoothGatt gatt;
    public int mtu;
    public final CommonScaleDevice scaleDevice;
    /**
     * A new entry starts disconnected and must be updated by whoever handles connection callbacks.
     */
    public int state = BluetoothGatt.STATE_DISCONNECTED;
    public ScaleBluetoothDeviceCache(BluetoothGatt gatt, ScaleInfo scaleInfo, CommonScaleDevice scaleDevice) {
        this.gatt = gatt;
        this.scaleInfo = scaleInfo;
        this.scaleDevice = scaleDevice;
        // The MTU starts at 20 and stays there until code outside this class overwrites it.
        this.mtu = 20;
    }

    public boolean equalsGatt(BluetoothGatt gatt) {
        if (this.gatt != null && gatt != null) {
            return this.gatt.equals(gatt);
        }
        return false;
    }

    public boolean equalsMacAddress(String macAddress) {
        if (scaleInfo != null && scaleInfo.macAddress != null && macAddress != null) {
            return scaleInfo.macAddress.equals(macAddress);
        }
        return false;
    }

    public boolean hasScaleDevice() {
        return scaleDevice != null ;
    }

}
