// Stand-in for the Zaldevel watch SDK: devices found by a scan (each a ScanDeviceBean).
package com.zaldevel.ble.callback;

public interface ScanDeviceCallBack {
    void onBleScan(Object bean);
}
