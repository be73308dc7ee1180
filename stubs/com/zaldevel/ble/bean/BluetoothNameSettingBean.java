// Stand-in for the Zaldevel watch SDK: BluetoothNameSettingBean.
package com.zaldevel.ble.bean;

public class BluetoothNameSettingBean {
}
