// Stand-in for the HtSmart watch SDK: a record the watch reports; part of a sport session.
package com.htsmart.wristband2.bean.data;

public class SportItem {

    private final int heartRate;
    private final int steps;
    private final float distance;
    private final float calories;

    public SportItem(int heartRate, int steps, float distance, float calories) {
        this.heartRate = heartRate;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalories() {
        return calories;
    }
}
