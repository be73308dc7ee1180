// Stand-in for the Zaldevel watch SDK: a Bluetooth LE scanner over the platform's scanner.
package com.zaldevel.ble.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;

import com.zaldevel.ble.scan.no.nordicsemi.scanner.ScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("MissingPermission")
public class NordicsemiBleScanner extends BaseBleScanner {
    private final Context context;
    private final SimpleScanCallback callback;
    private final ScanCallback platformCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            onBatchScanResults(Collections.singletonList(result));
        }

        @Override
        public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
            List<ScanResult> out = new ArrayList<>();
            for (android.bluetooth.le.ScanResult result : results) {
                // Only the device is kept here: the platform result's RSSI and scan record are
                // dropped, unlike the Nordic scanner library's ScanResult, which carries both.
                out.add(new ScanResult(result.getDevice()));
            }
            callback.onBleScan(out);
        }

        @Override
        public void onScanFailed(int errorCode) {
            scanning = false;
            callback.onBleScanStop(MyBleScanState.FAILED);
        }
    };

    public NordicsemiBleScanner(Context context, SimpleScanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private BluetoothLeScanner scanner() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    @Override
    public void onStartBleScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null && !scanning) {
            scanning = true;
            scanner.startScan(platformCallback);
        }
    }

    @Override
    public void onStopBleScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null && scanning) {
            scanner.stopScan(platformCallback);
        }
        if (scanning) {
            scanning = false;
            callback.onBleScanStop(MyBleScanState.STOPPED);
        }
    }
}
