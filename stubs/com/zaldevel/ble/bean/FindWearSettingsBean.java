// Stand-in for the Zaldevel watch SDK: the find-watch setting.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class FindWearSettingsBean {
    public FindWearSettingsBean() {
    }

    public FindWearSettingsBean(SettingMenuProtos.SEFindWearSetting p) {
    }
}
