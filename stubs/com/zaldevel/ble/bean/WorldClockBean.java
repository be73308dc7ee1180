// Stand-in for the Zaldevel watch SDK: a world clock.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SystemTimeProtos;

public class WorldClockBean {
    public WorldClockBean(SystemTimeProtos.SEWorldClockInfo p) {
    }
}
