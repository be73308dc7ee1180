// Stand-in for the SN watch SDK: a device found by a scan.
package com.dalvanex.blesdk.core.entity;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    public final BluetoothDevice mDevice;
    public final String mDeviceAddress;

    public BleDevice(BluetoothDevice device) {
        mDevice = device;
        mDeviceAddress = device != null ? device.getAddress() : null;
    }
}
