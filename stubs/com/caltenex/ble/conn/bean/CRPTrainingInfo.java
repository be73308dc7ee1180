// Stand-in for the CRP watch SDK: one training with its heart rates (times in epoch milliseconds).
package com.caltenex.ble.conn.bean;

import java.util.List;

public class CRPTrainingInfo {
    private final int type;
    private final long startTime;
    private final long endTime;
    private final int steps;
    private final int distance;
    private final int calories;
    private final List<Integer> hrList;

    public CRPTrainingInfo(int type, long startTime, long endTime, int steps, int distance, int calories, List<Integer> hrList) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.hrList = hrList;
    }

    public int getType() { return type; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public int getSteps() { return steps; }
    public int getDistance() { return distance; }
    public int getCalories() { return calories; }
    public List<Integer> getHrList() { return hrList; }
}
