// Stand-in for the Zaldevel watch SDK: the details a watch reports when bound.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.BindAccountProtos;

public class BindDeviceBean {
    public String name;
    public String mac;
    public String serialNumber;
    public String deviceNumber;
    public String firmwareVersion;
    public boolean deviceVerify;

    public BindDeviceBean() {
    }

    public BindDeviceBean(BindAccountProtos.SEBindCheck p) {
        name = p.getName();
        mac = p.getMac();
        serialNumber = p.getSerialNumber();
        deviceNumber = p.getDeviceNumber();
        firmwareVersion = p.getFirmwareVersion();
        deviceVerify = true;
    }
}
