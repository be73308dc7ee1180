// Stand-in for the Zaldevel watch SDK: contacts the watch sends in several packets.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.NotificationProtos;

import java.util.ArrayList;
import java.util.List;

public class ContactLotBean {
    public int allCount;
    public int maxCount;
    public List<ContactBean> data = new ArrayList<>();

    public ContactLotBean() {
    }

    public ContactLotBean(NotificationProtos.SEContactsCY_2 p) {
        allCount = p.getAllCount();
        maxCount = p.getMaxCount();
        for (NotificationProtos.SEContacts contact : p.getDataList()) {
            data.add(new ContactBean(contact));
        }
    }
}
