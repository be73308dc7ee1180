// Stand-in for the Zaldevel watch SDK: MptPowerLogBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.DeviceProtos;

public class MptPowerLogBean {
    public MptPowerLogBean(DeviceProtos.SEMptPowerLog p) {
    }
}
