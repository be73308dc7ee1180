// Stand-in for the Zaldevel watch SDK: screen brightness and light duration.
package com.zaldevel.ble.bean;

public class ScreenSettingBean {
    public int level;
    public int duration;
}
