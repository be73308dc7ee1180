// Stand-in for the Zaldevel watch SDK: SportResponseBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SportingProtos;

public class SportResponseBean {
    public SportResponseBean(SportingProtos.SESportResponse p) {
    }
}
