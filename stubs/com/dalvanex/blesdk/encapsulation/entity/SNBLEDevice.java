// Stand-in for the SN watch SDK: a watch found by SNBLEScanner.
package com.dalvanex.blesdk.encapsulation.entity;

import android.bluetooth.BluetoothDevice;

public class SNBLEDevice {
    public final BluetoothDevice mDevice;

    public SNBLEDevice(BluetoothDevice device) {
        mDevice = device;
    }
}
