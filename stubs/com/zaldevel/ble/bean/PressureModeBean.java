// Stand-in for the Zaldevel watch SDK: the stress monitor setting.
package com.zaldevel.ble.bean;

public class PressureModeBean {

}
