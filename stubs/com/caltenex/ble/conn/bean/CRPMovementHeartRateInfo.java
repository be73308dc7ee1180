// Stand-in for the CRP watch SDK: one sport activity (times in epoch milliseconds).
package com.caltenex.ble.conn.bean;

public class CRPMovementHeartRateInfo {
    private final int type;
    private final long startTime;
    private final long endTime;
    private final int steps;
    private final int distance;
    private final int calories;

    public CRPMovementHeartRateInfo(int type, long startTime, long endTime, int steps, int distance, int calories) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
    }

    public int getType() { return type; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public int getSteps() { return steps; }
    public int getDistance() { return distance; }
    public int getCalories() { return calories; }
}
