// Stand-in for the Zaldevel watch SDK: the temperature monitor setting.
package com.zaldevel.ble.bean;

public class BodyTemperatureSettingBean {

}
