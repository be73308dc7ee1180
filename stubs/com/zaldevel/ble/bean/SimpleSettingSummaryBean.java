// Stand-in for the Zaldevel watch SDK: a summary of settings.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class SimpleSettingSummaryBean {
    public SimpleSettingSummaryBean(SettingMenuProtos.SESimpleSettingSummary p) {
    }
}
