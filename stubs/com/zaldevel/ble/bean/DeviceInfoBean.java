// Stand-in for the Zaldevel watch SDK: the watch's details.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.DeviceProtos;

public class DeviceInfoBean {
    public String firmwareVersion;
    public String equipmentNumber;
    public String serialNumber;
    public String sdkLastDisconnectLog;

    public DeviceInfoBean() {
    }

    public DeviceInfoBean(DeviceProtos.SEDeviceInfo p) {
        firmwareVersion = p.getFirmwareVersion();
        equipmentNumber = p.getEquipmentNumber();
        serialNumber = p.getSerialNumber();
    }

    public void setSdkLastDisconnectLog(String sdkLastDisconnectLog) {
        this.sdkLastDisconnectLog = sdkLastDisconnectLog;
    }
}
