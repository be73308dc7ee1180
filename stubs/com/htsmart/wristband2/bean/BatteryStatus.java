// Stand-in for the HtSmart watch SDK: battery level the watch reports.
package com.htsmart.wristband2.bean;

public class BatteryStatus {

    private final int percentage;

    public BatteryStatus(int percentage) {
        this.percentage = percentage;
    }

    public int getPercentage() {
        return percentage;
    }
}
