// Stand-in for the Zaldevel watch SDK: one device seen by a scan.
package com.zaldevel.ble.scan.no.nordicsemi.scanner;

import android.bluetooth.BluetoothDevice;

public class ScanResult {
    private final BluetoothDevice device;

    public ScanResult(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
