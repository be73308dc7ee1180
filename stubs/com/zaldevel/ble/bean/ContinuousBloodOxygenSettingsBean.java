// Stand-in for the Zaldevel watch SDK: the blood oxygen monitor setting.
package com.zaldevel.ble.bean;

public class ContinuousBloodOxygenSettingsBean {

}
