// Stand-in for the Zaldevel watch SDK: the workout state of the watch.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SportingProtos;

public class SportStatusBean {
    public boolean isAppLaunched;

    public SportStatusBean(SportingProtos.SESportStatus p) {
        isAppLaunched = p.getIsAppLaunched();
    }
}
