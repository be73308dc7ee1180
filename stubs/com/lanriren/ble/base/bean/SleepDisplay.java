// Stand-in for the QC watch SDK: the watch's record of one night (times in epoch seconds, durations in seconds).
package com.lanriren.ble.base.bean;

import java.util.List;

public class SleepDisplay {
    private final long sleepTime;
    private final long wakeTime;
    private final int deepSleepDuration;
    private final int shallowSleepDuration;
    private final int wakingCount;
    private final List<SleepDataBean> list;

    public SleepDisplay(long sleepTime, long wakeTime, int deepSleepDuration, int shallowSleepDuration,
                        int wakingCount, List<SleepDataBean> list) {
        this.sleepTime = sleepTime;
        this.wakeTime = wakeTime;
        this.deepSleepDuration = deepSleepDuration;
        this.shallowSleepDuration = shallowSleepDuration;
        this.wakingCount = wakingCount;
        this.list = list;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public long getWakeTime() {
        return wakeTime;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public int getShallowSleepDuration() {
        return shallowSleepDuration;
    }

    public int getWakingCount() {
        return wakingCount;
    }

    public List<SleepDataBean> getList() {
        return list;
    }

    public static class SleepDataBean {
        private final int type;
        private final long sleepStart;
        private final long sleepEnd;

        public SleepDataBean(int type, long sleepStart, long sleepEnd) {
            this.type = type;
            this.sleepStart = sleepStart;
            this.sleepEnd = sleepEnd;
        }

        public int getType() {
            return type;
        }

        public long getSleepStart() {
            return sleepStart;
        }

        public long getSleepEnd() {
            return sleepEnd;
        }
    }
}
