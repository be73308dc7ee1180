// Stand-in for the Zaldevel watch SDK: the sleep mode setting.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class SleepModeBean {
    public SleepModeBean() {
    }

    public SleepModeBean(SettingMenuProtos.SESleepMode p) {
    }
}
