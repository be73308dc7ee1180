// Stand-in for the Zaldevel watch SDK: RingAutoActiveSportConfigBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.UserProfilesProtos;

public class RingAutoActiveSportConfigBean {
    public RingAutoActiveSportConfigBean(UserProfilesProtos.SEUserGomoreAutoActiveSport p) {
    }
}
