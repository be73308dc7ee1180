// Stand-in for the Zaldevel watch SDK: the raise-to-wake setting.
package com.zaldevel.ble.bean;

public class WristScreenBean {
    public int timingMode;
    public int sensitivityMode;
    public SettingTimeBean startTime;
    public SettingTimeBean endTime;
}
