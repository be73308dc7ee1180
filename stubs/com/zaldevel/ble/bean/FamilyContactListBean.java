// Stand-in for the Zaldevel watch SDK: the family contacts on the watch.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.NotificationProtos;

public class FamilyContactListBean {
    public FamilyContactListBean(NotificationProtos.SEContactsAvatarData p) {
    }

    public static class FamilyContactBean {
        public String name;
        public String number;

        public FamilyContactBean(NotificationProtos.SEContactsAvatar p) {
            name = p.getName();
            number = p.getNumber();
        }
    }
}
