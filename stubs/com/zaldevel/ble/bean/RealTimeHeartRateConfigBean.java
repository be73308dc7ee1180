// Stand-in for the Zaldevel watch SDK: RealTimeHeartRateConfigBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class RealTimeHeartRateConfigBean {
    public RealTimeHeartRateConfigBean(SettingMenuProtos.SERealTimeHeartRateSettings p) {
    }
}
