// Stand-in for the Zaldevel watch SDK: AutoSportDataBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SportingProtos;

public class AutoSportDataBean {
    public AutoSportDataBean(SportingProtos.SEAutoSportData p) {
    }
}
