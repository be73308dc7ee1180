// Stand-in for the Zaldevel watch SDK: a workout state change on the watch.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SportingProtos;

public class SportRequestBean {
    public int state;

    public SportRequestBean(SportingProtos.SESportRequest p) {
        state = p.getState().getNumber();
    }
}
