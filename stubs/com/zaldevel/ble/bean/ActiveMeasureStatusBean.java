// Stand-in for the Zaldevel watch SDK: ActiveMeasureStatusBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SportingProtos;

public class ActiveMeasureStatusBean {
    public ActiveMeasureStatusBean(SportingProtos.SEAppMessageType p) {
    }
}
