// Stand-in for the Zaldevel watch SDK: BluetoothNameSettingBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.FactoryProtos;

public class BluetoothNameSettingBean {
    public BluetoothNameSettingBean(FactoryProtos.SEBluetoothNameSetting p) {
    }
}
