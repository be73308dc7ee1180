// Stand-in for the Zaldevel watch SDK: EmergencyContactBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.NotificationProtos;

public class EmergencyContactBean {
    public EmergencyContactBean(NotificationProtos.SESOSContacts p) {
    }
}
