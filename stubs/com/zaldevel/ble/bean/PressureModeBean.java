// Stand-in for the Zaldevel watch SDK: the stress monitor setting.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class PressureModeBean {
    public PressureModeBean() {
    }

    public PressureModeBean(SettingMenuProtos.SEPressureMode p) {
    }
}
