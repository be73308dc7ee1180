// Stand-in for the Zaldevel watch SDK: the school mode setting.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class SchoolBean {
    public SchoolBean() {
    }

    public SchoolBean(SettingMenuProtos.SESchoolMode p) {
    }
}
