// Stand-in for the Zaldevel watch SDK: ClassicBleStatusBean.
package com.zaldevel.ble.bean;

public class ClassicBleStatusBean {
}
