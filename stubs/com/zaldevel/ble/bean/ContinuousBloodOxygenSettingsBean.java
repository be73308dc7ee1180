// Stand-in for the Zaldevel watch SDK: the blood oxygen monitor setting.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class ContinuousBloodOxygenSettingsBean {
    public ContinuousBloodOxygenSettingsBean() {
    }

    public ContinuousBloodOxygenSettingsBean(SettingMenuProtos.SEContinuousBloodOxygenSetting p) {
    }
}
