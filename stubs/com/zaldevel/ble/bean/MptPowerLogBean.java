// Stand-in for the Zaldevel watch SDK: MptPowerLogBean.
package com.zaldevel.ble.bean;

public class MptPowerLogBean {
}
