// Stand-in for the Zaldevel watch SDK: the temperature monitor setting.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class BodyTemperatureSettingBean {
    public BodyTemperatureSettingBean() {
    }

    public BodyTemperatureSettingBean(SettingMenuProtos.SEContinuousBodyTemperature p) {
    }
}
