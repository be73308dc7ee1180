// Stand-in for the Zaldevel watch SDK: an hour and minute.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.CommonProtos;

public class SettingTimeBean {
    public int hour;
    public int minuter;

    public SettingTimeBean(CommonProtos.SETime p) {
        this(p.getHour(), p.getMinuter());
    }

    public SettingTimeBean() {
    }

    public SettingTimeBean(int hour, int minuter) {
        this.hour = hour;
        this.minuter = minuter;
    }
}
