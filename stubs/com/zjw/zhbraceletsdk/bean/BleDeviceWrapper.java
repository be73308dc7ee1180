// Stand-in for the ZhBracelet watch SDK: a watch seen over Bluetooth.
package com.zjw.zhbraceletsdk.bean;

import android.bluetooth.BluetoothDevice;

public class BleDeviceWrapper {
    private final BluetoothDevice device;

    public BleDeviceWrapper(BluetoothDevice device, int rssi) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
