// Stand-in for the Zaldevel watch SDK: a watch found by a scan.
package com.zaldevel.ble.bean;

import android.bluetooth.BluetoothDevice;

public class ScanDeviceBean {
    public BluetoothDevice device;
    public String name;
    public String address;
}
