// Stand-in for the QC watch SDK: receives a scan's events.
package com.lanriren.ble.base.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import java.util.List;

public interface ScanWrapperCallback {
    void onStart();

    void onStop();

    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onParsedData(BluetoothDevice device, ScanRecord scanRecord);

    void onBatchScanResults(List<ScanResult> results);

    void onScanFailed(int errorCode);
}
