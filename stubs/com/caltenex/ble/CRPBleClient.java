// Stand-in for the CRP watch SDK: the entry point; scans report the watches in foundDevices.
package com.caltenex.ble;

import android.content.Context;
import android.util.Log;

import com.caltenex.ble.conn.CRPBleDevice;
import com.caltenex.ble.scan.bean.CRPScanDevice;
import com.caltenex.ble.scan.callback.CRPScanCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CRPBleClient {
    /** Watches in range; a test or run fills it, empty by default. */
    public static final List<CRPScanDevice> foundDevices = new CopyOnWriteArrayList<>();

    private static final ScheduledExecutorService scanner = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "watch-scan");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<String, CRPBleDevice> devices = new HashMap<>();
    private CRPScanCallback scanCallback;
    private ScheduledFuture<?> scanEnd;

    private CRPBleClient() {
    }

    public static CRPBleClient create(Context context) {
        return new CRPBleClient();
    }

    public synchronized CRPBleDevice getBleDevice(String macAddress) {
        if (macAddress == null) return null;
        CRPBleDevice device = devices.get(macAddress);
        if (device == null) {
            device = new CRPBleDevice(macAddress);
            devices.put(macAddress, device);
        }
        return device;
    }

    /**
     * Hands over the devices listed in foundDevices when the scan starts, rather than finding
     * watches over the radio. onScanComplete follows after periodMs or on cancelScan. A second
     * scan while one runs is refused with false.
     */
    public synchronized boolean scanDevice(CRPScanCallback callback, long periodMs) {
        if (callback == null || scanCallback != null) return false;
        Log.d("watch", "scan start " + periodMs + " ms");
        scanCallback = callback;
        final List<CRPScanDevice> found = new ArrayList<>(foundDevices);
        scanner.execute(() -> {
            for (CRPScanDevice device : found) callback.onScanning(device);
        });
        scanEnd = scanner.schedule(() -> finishScan(callback, found), periodMs, TimeUnit.MILLISECONDS);
        return true;
    }

    public synchronized void cancelScan() {
        Log.d("watch", "scan cancel");
        CRPScanCallback callback = scanCallback;
        if (callback != null) {
            scanEnd.cancel(false);
            final List<CRPScanDevice> found = new ArrayList<>(foundDevices);
            scanner.execute(() -> finishScan(callback, found));
        }
    }

    private void finishScan(CRPScanCallback callback, List<CRPScanDevice> found) {
        synchronized (this) {
            if (scanCallback != callback) return;
            scanCallback = null;
        }
        callback.onScanComplete(found);
    }
}
