// Stand-in for the Zaldevel watch SDK: a battery level reported by the watch.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.DeviceProtos;

public class DeviceBatteryValueBean {
    private final int deviceBatteryValue;

    public DeviceBatteryValueBean(DeviceProtos.SEDeviceBatteryValue p) {
        this(p.getDeviceBatteryValue());
    }

    public DeviceBatteryValueBean(int deviceBatteryValue) {
        this.deviceBatteryValue = deviceBatteryValue;
    }

    public int getDeviceBatteryValue() {
        return deviceBatteryValue;
    }
}
