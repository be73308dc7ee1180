// Stand-in for the Zaldevel watch SDK: SecondaryScreenWearDataBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SportingProtos;

public class SecondaryScreenWearDataBean {
    public SecondaryScreenWearDataBean(SportingProtos.SEWearSportData p) {
    }
}
