// Stand-in for the ZhBracelet watch SDK: the scanner; it finds the watches in nearby, a list a test or run fills (empty by default).
package com.zjw.zhbraceletsdk.scan;

import android.util.Log;

import com.zjw.zhbraceletsdk.bean.BleDeviceWrapper;
import com.zjw.zhbraceletsdk.linstener.ScannerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScanDevice {
    public static final List<BleDeviceWrapper> nearby = new CopyOnWriteArrayList<>();

    private final List<ScannerListener> listeners = new CopyOnWriteArrayList<>();

    public void addScannerListener(ScannerListener listener) {
        listeners.add(listener);
    }

    public void removeScannerListener(ScannerListener listener) {
        listeners.remove(listener);
    }

    public void startSCan() {
        Log.i("watch", "zh startSCan");
        for (BleDeviceWrapper device : nearby) {
            for (ScannerListener listener : listeners) {
                listener.onScan(device);
            }
        }
    }

    public void stopSCan() {
        Log.i("watch", "zh stopSCan");
    }
}
