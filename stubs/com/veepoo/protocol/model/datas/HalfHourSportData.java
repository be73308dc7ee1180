// Stand-in for the Veepoo watch SDK: a stored half-hour step, calorie and distance (km) record.
package com.veepoo.protocol.model.datas;

public class HalfHourSportData {
    private final TimeData time;
    private final int stepValue;
    private final double calValue;
    private final double disValue;

    public HalfHourSportData(TimeData time, int stepValue, double calValue, double disValue) {
        this.time = time;
        this.stepValue = stepValue;
        this.calValue = calValue;
        this.disValue = disValue;
    }

    public TimeData getTime() {
        return time;
    }

    public int getStepValue() {
        return stepValue;
    }

    public double getCalValue() {
        return calValue;
    }

    public double getDisValue() {
        return disValue;
    }
}
