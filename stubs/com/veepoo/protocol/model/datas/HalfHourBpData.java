// Stand-in for the Veepoo watch SDK: a stored half-hour blood pressure record.
package com.veepoo.protocol.model.datas;

public class HalfHourBpData {
    private final TimeData time;
    private final int highValue;
    private final int lowValue;

    public HalfHourBpData(TimeData time, int highValue, int lowValue) {
        this.time = time;
        this.highValue = highValue;
        this.lowValue = lowValue;
    }

    public TimeData getTime() {
        return time;
    }

    public int getHighValue() {
        return highValue;
    }

    public int getLowValue() {
        return lowValue;
    }
}
