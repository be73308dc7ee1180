// Stand-in for the Zaldevel watch SDK: the classic Bluetooth setting.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class ClassicBluetoothStateBean {
    public ClassicBluetoothStateBean() {
    }

    public ClassicBluetoothStateBean(SettingMenuProtos.SEClassicBluetoothState p) {
    }
}
