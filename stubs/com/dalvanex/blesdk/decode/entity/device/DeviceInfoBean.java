// Stand-in for the SN watch SDK: device info as the watch reports it.
package com.dalvanex.blesdk.decode.entity.device;

public class DeviceInfoBean {
    private int deviceID;
    private int deviceVersion;
    private int deviceBatteryStatus;
    private int deviceBatteryLevel;
    private int customerID;
    private boolean supportHeartRateHistory;
    private boolean supportBloodOxygenHistory;
    private boolean supportBloodPressureHistory;
    private boolean supportSportModeHistory;

    public int getDeviceID() { return deviceID; }
    public void setDeviceID(int deviceID) { this.deviceID = deviceID; }
    public int getDeviceVersion() { return deviceVersion; }
    public void setDeviceVersion(int deviceVersion) { this.deviceVersion = deviceVersion; }
    public void setDeviceBatteryStatus(int deviceBatteryStatus) { this.deviceBatteryStatus = deviceBatteryStatus; }
    public int getDeviceBatteryLevel() { return deviceBatteryLevel; }
    public void setDeviceBatteryLevel(int deviceBatteryLevel) { this.deviceBatteryLevel = deviceBatteryLevel; }
    public void setCustomerID(int customerID) { this.customerID = customerID; }
    public void setSupportHeartRateHistory(boolean b) { supportHeartRateHistory = b; }
    public void setSupportBloodOxygenHistory(boolean b) { supportBloodOxygenHistory = b; }
    public void setSupportBloodPressureHistory(boolean b) { supportBloodPressureHistory = b; }
    public void setSupportSportModeHistory(boolean b) { supportSportModeHistory = b; }
}
