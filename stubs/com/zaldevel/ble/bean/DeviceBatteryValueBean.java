// Stand-in for the Zaldevel watch SDK: a battery level reported by the watch.
package com.zaldevel.ble.bean;

public class DeviceBatteryValueBean {
    private final int deviceBatteryValue;

    public DeviceBatteryValueBean(int deviceBatteryValue) {
        this.deviceBatteryValue = deviceBatteryValue;
    }

    public int getDeviceBatteryValue() {
        return deviceBatteryValue;
    }
}
