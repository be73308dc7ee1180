// Stand-in for the inuker Bluetooth LE client library: connection status of one device.
package com.inuker.bluetooth.library.connect.listener;

public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
