// Stand-in for the Zaldevel watch SDK: the classic Bluetooth setting.
package com.zaldevel.ble.bean;

public class ClassicBluetoothStateBean {

}
