// Stand-in for the Zaldevel watch SDK: the sleep reminder.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class SleepReminder {
    public SleepReminder(SettingMenuProtos.SESleepReminder p) {
    }
}
