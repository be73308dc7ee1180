// Stand-in for the HtSmart watch SDK: women health reminder the app writes.
package com.htsmart.wristband2.bean.config;

import java.util.Date;

public class WomenHealthyConfig {

    private int mode;
    private int menstruationCycle;
    private int menstruationDuration;
    private int menstruationAdvance;
    private int remindTime;
    private Date menstruationLatest;
    private int pregnancyRemindType;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMenstruationCycle(int menstruationCycle) {
        this.menstruationCycle = menstruationCycle;
    }

    public void setMenstruationDuration(int menstruationDuration) {
        this.menstruationDuration = menstruationDuration;
    }

    public void setMenstruationAdvance(int menstruationAdvance) {
        this.menstruationAdvance = menstruationAdvance;
    }

    public void setRemindTime(int remindTime) {
        this.remindTime = remindTime;
    }

    public void setMenstruationLatest(Date menstruationLatest) {
        this.menstruationLatest = menstruationLatest;
    }

    public void setPregnancyRemindType(int pregnancyRemindType) {
        this.pregnancyRemindType = pregnancyRemindType;
    }
}
