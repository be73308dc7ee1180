// Stand-in for the Zaldevel watch SDK: RingSleepConfigBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.UserProfilesProtos;

public class RingSleepConfigBean {
    public RingSleepConfigBean(UserProfilesProtos.SEUserGomoreAlldaySleep p) {
    }
}
