// Stand-in for the QC watch SDK: the watch's record of one quarter hour (timeIndex = hour * 4 + quarter).
package com.lanriren.ble.base.communication.entity;

public class BleStepDetails {
    private final int year;
    private final int month;
    private final int day;
    private final int timeIndex;
    private final int walkSteps;
    private final int distance;
    private final int calorie;

    /** calorie is in kcal * 1000. */
    public BleStepDetails(int year, int month, int day, int timeIndex, int walkSteps, int distance, int calorie) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.timeIndex = timeIndex;
        this.walkSteps = walkSteps;
        this.distance = distance;
        this.calorie = calorie;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getTimeIndex() {
        return timeIndex;
    }

    public int getWalkSteps() {
        return walkSteps;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalorie() {
        return calorie;
    }
}
