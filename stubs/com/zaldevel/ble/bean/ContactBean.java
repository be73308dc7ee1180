// Stand-in for the Zaldevel watch SDK: ContactBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.NotificationProtos;

public class ContactBean {
    public ContactBean(NotificationProtos.SEContacts p) {
    }
}
