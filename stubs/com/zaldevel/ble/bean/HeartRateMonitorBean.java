// Stand-in for the Zaldevel watch SDK: the heart rate monitor setting.
package com.zaldevel.ble.bean;

public class HeartRateMonitorBean {
    public int mode;
    public int frequency;
    public boolean isWarning;
    public int warningValue;
}
