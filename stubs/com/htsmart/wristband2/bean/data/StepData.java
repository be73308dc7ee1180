// Stand-in for the HtSmart watch SDK: a record the watch reports; time in ms, distance in km, calories in kcal.
package com.htsmart.wristband2.bean.data;

public class StepData {

    private final long timeStamp;
    private final int step;
    private final float distance;
    private final float calories;

    public StepData(long timeStamp, int step, float distance, float calories) {
        this.timeStamp = timeStamp;
        this.step = step;
        this.distance = distance;
        this.calories = calories;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getStep() {
        return step;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalories() {
        return calories;
    }
}
