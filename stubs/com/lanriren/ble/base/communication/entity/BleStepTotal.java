// Stand-in for the QC watch SDK: the watch's totals of today.
package com.lanriren.ble.base.communication.entity;

public class BleStepTotal {
    private final int totalSteps;
    private final int walkDistance;
    private final int calorie;

    public BleStepTotal(int totalSteps, int walkDistance, int calorie) {
        this.totalSteps = totalSteps;
        this.walkDistance = walkDistance;
        this.calorie = calorie;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getWalkDistance() {
        return walkDistance;
    }

    public int getCalorie() {
        return calorie;
    }
}
