// Stand-in for the Zaldevel watch SDK: the heart rate monitor setting.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class HeartRateMonitorBean {
    public int mode;
    public int frequency;
    public boolean isWarning;
    public int warningValue;

    public HeartRateMonitorBean() {
    }

    public HeartRateMonitorBean(SettingMenuProtos.SEHeartRateMonitor p) {
        mode = p.getMode();
        frequency = p.getFrequency();
        isWarning = p.getIsWarning();
        warningValue = p.getWarningValue();
    }
}
