// Stand-in for the QC watch SDK: receives the connection's events.
package com.lanriren.ble.base.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import com.lanriren.ble.base.request.BaseRequest;

public interface IBleListener {
    void startConnect();

    void bleGattConnected(BluetoothDevice device);

    void bleGattDisconnect(BluetoothDevice device);

    void bleServiceDiscovered(int status, String address);

    void bleCharacteristicRead(String address, String uuid, int status, byte[] value);

    void bleCharacteristicNotification();

    void bleCharacteristicWrite(String address, String uuid, int status, byte[] value);

    void bleCharacteristicChanged(String address, String uuid, byte[] value);

    void bleNoCallback();

    boolean execute(BaseRequest request);

    void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);

    void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    boolean isConnected();
}
