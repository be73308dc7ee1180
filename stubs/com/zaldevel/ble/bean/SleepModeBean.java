// Stand-in for the Zaldevel watch SDK: the sleep mode setting.
package com.zaldevel.ble.bean;

public class SleepModeBean {

}
