// Stand-in for the QC watch SDK: holds the listener that gets the connection's events.
package com.lanriren.ble.base.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import com.lanriren.ble.base.request.BaseRequest;

public class BleBaseControl {
    private static final BleBaseControl instance = new BleBaseControl();

    private volatile IBleListener listener = new OwnListener();

    public static BleBaseControl getInstance() {
        return instance;
    }

    public IBleListener getListener() {
        return listener;
    }

    public void setListener(IBleListener listener) {
        this.listener = listener;
    }

    /** The stand-in keeps no platform GATT link, so there is none to give. */
    public BluetoothGatt getGatt(String address) {
        return null;
    }

    /** The SDK's own listener, in place until the app sets another. */
    private static final class OwnListener implements IBleListener {
        public void startConnect() { }
        public void bleGattConnected(BluetoothDevice device) { }
        public void bleGattDisconnect(BluetoothDevice device) { }
        public void bleServiceDiscovered(int status, String address) { }
        public void bleCharacteristicRead(String address, String uuid, int status, byte[] value) { }
        public void bleCharacteristicNotification() { }
        public void bleCharacteristicWrite(String address, String uuid, int status, byte[] value) { }
        public void bleCharacteristicChanged(String address, String uuid, byte[] value) { }
        public void bleNoCallback() { }
        public boolean execute(BaseRequest request) { return false; }
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) { }
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) { }
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) { }

        public boolean isConnected() {
            return BleOperateManager.getInstance(null).isConnected();
        }
    }
}
