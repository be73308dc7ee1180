// Stand-in for the Zaldevel watch SDK: a reminder setting.
package com.zaldevel.ble.bean;

public class CommonReminderBean {
    public boolean isOn;
    public int frequency;
    public SettingTimeBean startTime;
    public SettingTimeBean endTime;
    public boolean noDisturbInLaunch;
}
