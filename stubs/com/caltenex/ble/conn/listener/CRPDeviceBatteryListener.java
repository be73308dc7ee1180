// Stand-in for the CRP watch SDK: battery level reported by the watch.
package com.caltenex.ble.conn.listener;

public interface CRPDeviceBatteryListener {
    void onDeviceBattery(int battery);

    void onSubscribe(boolean subscribe);
}
