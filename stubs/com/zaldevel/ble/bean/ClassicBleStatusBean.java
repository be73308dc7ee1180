// Stand-in for the Zaldevel watch SDK: ClassicBleStatusBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.BindAccountProtos;

public class ClassicBleStatusBean {
    public ClassicBleStatusBean(BindAccountProtos.SEClassicBluetoothStatus p) {
    }
}
