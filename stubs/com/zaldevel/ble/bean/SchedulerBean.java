// Stand-in for the Zaldevel watch SDK: the schedule reminder.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class SchedulerBean {
    public SchedulerBean() {
    }

    public SchedulerBean(SettingMenuProtos.SEScheduleReminder.SEList p) {
    }
}
