// Stand-in for the Zaldevel watch SDK: the watch's details.
package com.zaldevel.ble.bean;

public class DeviceInfoBean {
    public String firmwareVersion;
    public String equipmentNumber;
    public String serialNumber;
}
