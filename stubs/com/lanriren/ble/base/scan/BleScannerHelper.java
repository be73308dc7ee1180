// Stand-in for the QC watch SDK: scans report the watches in foundDevices.
package com.lanriren.ble.base.scan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleScannerHelper {
    /** Watches in range; a test or run fills it, empty by default. */
    public static final List<BluetoothDevice> foundDevices = new CopyOnWriteArrayList<>();

    private static final BleScannerHelper instance = new BleScannerHelper();

    private volatile ScanWrapperCallback callback;

    public static BleScannerHelper getInstance() {
        return instance;
    }

    public void scanDevice(Context context, UUID service, ScanWrapperCallback callback) {
        Log.d("watch", "scan start " + service);
        this.callback = callback;
        callback.onStart();
        for (BluetoothDevice device : foundDevices) callback.onLeScan(device, 0, null);
    }

    public void stopScan(Context context) {
        Log.d("watch", "scan stop");
        ScanWrapperCallback cb = callback;
        callback = null;
        if (cb != null) cb.onStop();
    }
}
