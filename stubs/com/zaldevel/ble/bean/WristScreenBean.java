// Stand-in for the Zaldevel watch SDK: the raise-to-wake setting.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class WristScreenBean {
    public int timingMode;
    public int sensitivityMode;
    public SettingTimeBean startTime;
    public SettingTimeBean endTime;

    public WristScreenBean() {
    }

    public WristScreenBean(SettingMenuProtos.SEWristScreen p) {
        timingMode = p.getTimingMode();
        sensitivityMode = p.getSensitivityMode();
        startTime = new SettingTimeBean(p.getStartTime());
        endTime = new SettingTimeBean(p.getEndTime());
    }
}
