// Stand-in for the Zaldevel watch SDK: one night of sleep.
package com.zaldevel.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class SleepBean {
    public long startSleepTimestamp;
    public long endSleepTimestamp;
    public int sleepDuration;
    public int deepSleepTime;
    public int lightSleepTime;
    public List<SleepDistributionData> list;

    public static class SleepDistributionData {
        public int sleepDistributionType;
        public long startTimestamp;
        public int sleepDuration;
    }
}
