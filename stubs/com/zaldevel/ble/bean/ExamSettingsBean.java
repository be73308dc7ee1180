// Stand-in for the Zaldevel watch SDK: ExamSettingsBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class ExamSettingsBean {
    public ExamSettingsBean(SettingMenuProtos.SEExamSettings p) {
    }
}
