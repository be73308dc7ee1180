// Stand-in for the ZhBracelet watch SDK: what the watch tells of itself.
package com.zjw.zhbraceletsdk.bean;

public class DeviceInfo {
    private final String versionName;
    private final int versionNumber;
    private final int battery;

    public DeviceInfo(String versionName, int versionNumber, int battery) {
        this.versionName = versionName;
        this.versionNumber = versionNumber;
        this.battery = battery;
    }

    public String getDeviceVersionName() { return versionName; }

    public int getDeviceVersionNumber() { return versionNumber; }

    public int getDeviceBattery() { return battery; }
}
