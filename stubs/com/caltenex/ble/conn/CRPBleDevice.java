// Stand-in for the CRP watch SDK: one watch; its connection object lives as long as the watch, so what the app wrote stays.
package com.caltenex.ble.conn;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

public class CRPBleDevice {
    private final String macAddress;
    private final CRPBleConnection connection = new CRPBleConnection();

    public CRPBleDevice(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public BluetoothDevice getBluetoothDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(macAddress)) return null;
        return adapter.getRemoteDevice(macAddress);
    }

    public boolean isConnected() {
        return connection.isConnected();
    }

    public CRPBleConnection connect() {
        Log.d("watch", "connect " + macAddress);
        connection.connect();
        return connection;
    }

    public void disconnect() {
        Log.d("watch", "disconnect " + macAddress);
        connection.disconnect();
    }
}
