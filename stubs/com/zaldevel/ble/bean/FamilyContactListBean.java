// Stand-in for the Zaldevel watch SDK: the family contacts on the watch.
package com.zaldevel.ble.bean;

public class FamilyContactListBean {
    public static class FamilyContactBean {
        public String name;
        public String number;
    }
}
