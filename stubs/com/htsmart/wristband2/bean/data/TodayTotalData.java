// Stand-in for the HtSmart watch SDK: today's totals the watch reports; calorie in cal.
package com.htsmart.wristband2.bean.data;

public class TodayTotalData {

    private final int step;
    private final int distance;
    private final int calorie;

    public TodayTotalData(int step, int distance, int calorie) {
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
    }

    public int getStep() {
        return step;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalorie() {
        return calorie;
    }
}
