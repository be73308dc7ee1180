// Stand-in for the HtSmart watch SDK: a record the watch reports; a sport session, time in ms, duration in s.
package com.htsmart.wristband2.bean.data;

import java.util.List;

public class SportData {

    private final long timeStamp;
    private final int duration;
    private final int sportType;
    private final int steps;
    private final float distance;
    private final float calories;
    private final List<SportItem> items;

    public SportData(long timeStamp, int duration, int sportType, int steps, float distance, float calories, List<SportItem> items) {
        this.timeStamp = timeStamp;
        this.duration = duration;
        this.sportType = sportType;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.items = items;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getDuration() {
        return duration;
    }

    public int getSportType() {
        return sportType;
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

    public List<SportItem> getItems() {
        return items;
    }
}
