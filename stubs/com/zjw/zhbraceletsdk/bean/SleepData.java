// Stand-in for the ZhBracelet watch SDK: one sleep stage change ("HH:mm" and the stage number).
package com.zjw.zhbraceletsdk.bean;

public class SleepData {
    private final String startTime;
    private final String sleepType;

    public SleepData(String startTime, String sleepType) {
        this.startTime = startTime;
        this.sleepType = sleepType;
    }

    public String getStartTime() { return startTime; }

    public String getSleep_type() { return sleepType; }
}
