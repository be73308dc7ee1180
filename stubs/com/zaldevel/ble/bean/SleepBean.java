// Stand-in for the Zaldevel watch SDK: one night of sleep.
package com.zaldevel.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class SleepBean {
    public String date;
    public long startSleepTimestamp;
    public long endSleepTimestamp;
    public int sleepDuration;
    public int deepSleepTime;
    public int lightSleepTime;
    public int sleepScore;
    public int awakeTime;
    public int awakeTimePercentage;
    public int lightSleepTimePercentage;
    public int deepSleepTimePercentage;
    public int rapidEyeMovementTime;
    public int rapidEyeMovementTimePercentage;
    public boolean isNightSleep;
    public List<SleepDistributionData> list;

    public static class SleepDistributionData {
        public int sleepDistributionType;
        public long startTimestamp;
        public int sleepDuration;
    }
}
