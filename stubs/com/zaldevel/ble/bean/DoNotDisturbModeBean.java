// Stand-in for the Zaldevel watch SDK: the do not disturb setting.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class DoNotDisturbModeBean {
    public boolean isSwitch;
    public boolean isSmartSwitch;
    public SettingTimeBean startTime;
    public SettingTimeBean endTime;

    public DoNotDisturbModeBean() {
    }

    public DoNotDisturbModeBean(SettingMenuProtos.SEDoNotDisturbMode p) {
        isSwitch = p.getIsSwitch();
        isSmartSwitch = p.getIsSmartSwitch();
        startTime = new SettingTimeBean(p.getStartTime());
        endTime = new SettingTimeBean(p.getEndTime());
    }
}
