// Stand-in for the Zaldevel watch SDK: the notification setting.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class NotificationSettingsBean {
    public NotificationSettingsBean() {
    }

    public NotificationSettingsBean(SettingMenuProtos.SENotificationSettings p) {
    }
}
