// Stand-in for the Zaldevel watch SDK: an hour and minute.
package com.zaldevel.ble.bean;

public class SettingTimeBean {
    public int hour;
    public int minuter;

    public SettingTimeBean() {
    }

    public SettingTimeBean(int hour, int minuter) {
        this.hour = hour;
        this.minuter = minuter;
    }
}
