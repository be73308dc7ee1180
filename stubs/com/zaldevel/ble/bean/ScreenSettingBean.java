// Stand-in for the Zaldevel watch SDK: screen brightness and light duration.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class ScreenSettingBean {
    public int level;
    public int duration;

    public ScreenSettingBean() {
    }

    public ScreenSettingBean(SettingMenuProtos.SEScreenSetting p) {
        level = p.getLevel();
        duration = p.getDuration();
    }
}
