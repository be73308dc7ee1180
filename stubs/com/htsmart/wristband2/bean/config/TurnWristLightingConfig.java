// Stand-in for the HtSmart watch SDK: wrist-turn lighting the app writes.
package com.htsmart.wristband2.bean.config;

public class TurnWristLightingConfig {

    private boolean enable;
    private int start;
    private int end;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
