// Stand-in for the Zaldevel watch SDK: what a scanner reports.
package com.zaldevel.ble.scan;

import android.bluetooth.BluetoothDevice;

import com.zaldevel.ble.scan.no.nordicsemi.scanner.ScanResult;

import java.util.List;

public interface SimpleScanCallback {
    void onBleScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onBleScan(List<ScanResult> results);

    void onBleScanStop(MyBleScanState scanState);
}
