// Stand-in for the Zaldevel watch SDK: ActiveMeasuringBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SportingProtos;

public class ActiveMeasuringBean {
    public ActiveMeasuringBean(SportingProtos.SEAppMessageType p) {
    }
}
