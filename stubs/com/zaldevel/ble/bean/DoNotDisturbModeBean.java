// Stand-in for the Zaldevel watch SDK: the do not disturb setting.
package com.zaldevel.ble.bean;

public class DoNotDisturbModeBean {
    public boolean isSwitch;
    public boolean isSmartSwitch;
    public SettingTimeBean startTime;
    public SettingTimeBean endTime;
}
