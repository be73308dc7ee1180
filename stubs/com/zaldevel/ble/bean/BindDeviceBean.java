// Stand-in for the Zaldevel watch SDK: the details a watch reports when bound.
package com.zaldevel.ble.bean;

public class BindDeviceBean {
    public String name;
    public String mac;
    public String serialNumber;
    public String deviceNumber;
    public String firmwareVersion;
    public boolean deviceVerify;
}
