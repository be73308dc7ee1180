// Stand-in for the ZhBracelet watch SDK: one day of steps as the watch reports it (data: steps per hour).
package com.zjw.zhbraceletsdk.bean;

import java.util.List;

public class MotionInfo {
    private final String date;
    private final int step;
    private final float distance;
    private final float calorie;
    private final List<Integer> data;

    public MotionInfo(String date, int step, float distance, float calorie, List<Integer> data) {
        this.date = date;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.data = data;
    }

    public String getMotionDate() { return date; }

    public int getMotionStep() { return step; }

    public float getMotionDistance() { return distance; }

    public float getMotionCalorie() { return calorie; }

    public List<Integer> getMotionData() { return data; }
}
