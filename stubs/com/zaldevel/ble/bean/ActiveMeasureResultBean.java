// Stand-in for the Zaldevel watch SDK: ActiveMeasureResultBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SportingProtos;

public class ActiveMeasureResultBean {
    public ActiveMeasureResultBean(SportingProtos.SEAppMessageType p) {
    }
}
