// Stand-in for the Zaldevel watch SDK: an event reminder.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class EventInfoBean {
    public EventInfoBean(SettingMenuProtos.SEEventInfo p) {
    }
}
