// Stand-in for the Zaldevel watch SDK: the screen display setting.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class ScreenDisplayBean {
    public ScreenDisplayBean() {
    }

    public ScreenDisplayBean(SettingMenuProtos.SEInformationScreenDisplay p) {
    }
}
