// Stand-in for the Veepoo watch SDK: a stored half-hour heart rate record.
package com.veepoo.protocol.model.datas;

public class HalfHourRateData {
    private final TimeData time;
    private final int rateValue;

    public HalfHourRateData(TimeData time, int rateValue) {
        this.time = time;
        this.rateValue = rateValue;
    }

    public TimeData getTime() {
        return time;
    }

    public int getRateValue() {
        return rateValue;
    }
}
