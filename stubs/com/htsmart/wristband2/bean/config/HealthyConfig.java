// Stand-in for the HtSmart watch SDK: automatic health measuring the app writes.
package com.htsmart.wristband2.bean.config;

public class HealthyConfig {

    private boolean enable;
    private int start;
    private int end;
    private int interval;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
