// Stand-in for the Zaldevel watch SDK: a reminder setting.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.CommonProtos;
import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class CommonReminderBean {
    public boolean isOn;
    public int frequency;
    public SettingTimeBean startTime;
    public SettingTimeBean endTime;
    public boolean noDisturbInLaunch;

    public CommonReminderBean() {
    }

    public CommonReminderBean(SettingMenuProtos.SEDrinkWaterReminder p) {
        this(p.getIsOn(), p.getFrequency(), p.getStartTime(), p.getEndTime(), p.getNoDisturbInLaunch());
    }

    public CommonReminderBean(SettingMenuProtos.SEHaveMealsReminder p) {
        this(p.getIsOn(), p.getFrequency(), p.getStartTime(), p.getEndTime(), p.getNoDisturbInLaunch());
    }

    public CommonReminderBean(SettingMenuProtos.SEWashHandReminder p) {
        this(p.getIsOn(), p.getFrequency(), p.getStartTime(), p.getEndTime(), p.getNoDisturbInLaunch());
    }

    public CommonReminderBean(SettingMenuProtos.SEMedicationReminder p) {
        this(p.getIsOn(), p.getFrequency(), p.getStartTime(), p.getEndTime(), p.getNoDisturbInLaunch());
    }

    public CommonReminderBean(SettingMenuProtos.SESedentaryReminder p) {
        this(p.getIsOn(), p.getFrequency(), p.getStartTime(), p.getEndTime(), p.getNoDisturbInLaunch());
    }

    private CommonReminderBean(boolean isOn, int frequency, CommonProtos.SETime startTime, CommonProtos.SETime endTime,
                               boolean noDisturbInLaunch) {
        this.isOn = isOn;
        this.frequency = frequency;
        this.startTime = new SettingTimeBean(startTime);
        this.endTime = new SettingTimeBean(endTime);
        this.noDisturbInLaunch = noDisturbInLaunch;
    }
}
