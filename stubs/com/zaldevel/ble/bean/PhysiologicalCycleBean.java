// Stand-in for the Zaldevel watch SDK: the physiological cycle setting.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class PhysiologicalCycleBean {
    public PhysiologicalCycleBean(SettingMenuProtos.SEPhysiologicalCycle p) {
    }
}
