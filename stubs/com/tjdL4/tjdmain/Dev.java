// Stand-in for the TJD watch SDK: scan, connect, close, versions, functions and the sync listeners.
package com.tjdL4.tjdmain;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Dev {
    /** Watches a scan finds; empty unless a test or run fills it. */
    public static final List<BluetoothDevice> nearby = new ArrayList<>();
    /** What the connected watch reports: its functions, supported features and versions. */
    public static final Set<Integer> functions = new HashSet<>();
    public static final Set<String> supportFuncs = new HashSet<>();
    public static String hardwareVersion;
    public static String softwareVersion;

    private static final Set<UpdateUiListenerImpl> listeners = new LinkedHashSet<>();
    private static final Set<UpdateUiListenerImpl> enabled = new LinkedHashSet<>();
    private static String[] scanNames = new String[0];
    private static volatile BTScanCB scan;

    public interface UpdateUiListenerImpl {
        void UpdateUi(int key, String state);
    }

    public interface ConnectReslutCB {
        void OnConnectReslut(boolean connected, BluetoothDevice device);

        void OnNewDev(String name, String address);
    }

    public interface BTScanCB {
        void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord, String devStr);

        void onScanErr(int errCode);

        void onStartedScan();

        void onStoppedScan();
    }

    public static synchronized void SetUpdateUiListener(String page, UpdateUiListenerImpl listener) {
        listeners.add(listener);
    }

    public static synchronized void EnUpdateUiListener(UpdateUiListenerImpl listener, int enable) {
        if (enable == 1) {
            enabled.add(listener);
        } else {
            enabled.remove(listener);
        }
    }

    static synchronized List<UpdateUiListenerImpl> enabledListeners() {
        List<UpdateUiListenerImpl> result = new ArrayList<>(enabled);
        result.retainAll(listeners);
        return result;
    }

    public static boolean IsSupportFunc(String function) {
        return WatchLink.connected() && supportFuncs.contains(function);
    }

    public static boolean IsFunction(int function) {
        return WatchLink.connected() && functions.contains(function);
    }

    public static String get_HWVerCode() {
        return WatchLink.connected() ? hardwareVersion : null;
    }

    public static String get_SWVerCode() {
        return WatchLink.connected() ? softwareVersion : null;
    }

    /** Tells the callback whether a link already exists, and connects when there is none. */
    public static boolean Try_Connect(BluetoothDevice device, ConnectReslutCB callback) {
        callback.OnConnectReslut(WatchLink.connected(), device);
        if (WatchLink.flag == 0) {
            Cache_Connect(device);
        }
        return true;
    }

    public static void Cache_Connect(BluetoothDevice device) {
        WatchLink.log("connect " + device.getAddress());
        WatchLink.mac = device.getAddress();
        WatchLink.state(1, "Connecting");
        WatchLink.later(() -> {
            if (WatchLink.flag == 1 && device.getAddress().equals(WatchLink.mac)) {
                WatchLink.state(2, "Connected");
            }
        });
    }

    public static void RemoteDev_CloseManual() {
        if (WatchLink.flag != 0) {
            WatchLink.log("disconnect " + WatchLink.mac);
            WatchLink.state(0, "close");
        }
    }

    public static void SetScanFilterLi(int mode, String[] names) {
        scanNames = names != null ? names : new String[0];
    }

    public static boolean StartScan(Context context, BTScanCB callback, long millis) {
        scan = callback;
        WatchLink.later(() -> {
            callback.onStartedScan();
            for (BluetoothDevice device : new ArrayList<>(nearby)) {
                if (named(device.getName())) {
                    callback.onLeScan(device, 0, new byte[0], device.getName());
                }
            }
        });
        WatchLink.later(() -> {
            if (scan == callback) {
                StopScan();
            }
        }, millis);
        return true;
    }

    public static void StopScan() {
        BTScanCB callback = scan;
        scan = null;
        if (callback != null) {
            WatchLink.later(callback::onStoppedScan);
        }
    }

    private static boolean named(String name) {
        if (scanNames.length == 0) {
            return true;
        }
        for (String prefix : scanNames) {
            if (name != null && name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
