// Stand-in for the Zaldevel watch SDK: a watch found by a scan.
package com.zaldevel.ble.bean;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import com.zaldevel.ble.scan.no.nordicsemi.scanner.ScanResult;

public class ScanDeviceBean {
    public BluetoothDevice device;
    public String name;
    public String address;

    public ScanDeviceBean() {
    }

    @SuppressLint("MissingPermission")
    public ScanDeviceBean(ScanResult result) {
        device = result.getDevice();
        name = device.getName();
        address = device.getAddress();
    }
}
