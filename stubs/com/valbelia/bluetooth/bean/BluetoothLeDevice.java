// Stand-in for the KCT watch SDK: a watch found by a scan, with its kind (1 = BLE, 2 = MTK).
package com.valbelia.bluetooth.bean;

import android.bluetooth.BluetoothDevice;

public class BluetoothLeDevice {
    private final BluetoothDevice device;
    private final int deviceType;

    public BluetoothLeDevice(BluetoothDevice device, int deviceType) {
        this.device = device;
        this.deviceType = deviceType;
    }

    public BluetoothDevice getDevice() { return device; }

    public String getAddress() { return device.getAddress(); }

    public int getDeviceType() { return deviceType; }
}
