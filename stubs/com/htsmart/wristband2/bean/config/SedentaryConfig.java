// Stand-in for the HtSmart watch SDK: sedentary reminder the app writes.
package com.htsmart.wristband2.bean.config;

public class SedentaryConfig {

    private boolean enable;
    private boolean notDisturbEnable;
    private int start;
    private int end;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isNotDisturbEnable() {
        return notDisturbEnable;
    }

    public void setNotDisturbEnable(boolean notDisturbEnable) {
        this.notDisturbEnable = notDisturbEnable;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
