// Stand-in for the Veepoo watch SDK: one stored night of sleep.
package com.veepoo.protocol.model.datas;

public class SleepData {
    private final TimeData sleepDown;
    private final TimeData sleepUp;
    private final int deepSleepTime;
    private final int lowSleepTime;
    private final int wakeCount;
    private final String sleepLine;

    public SleepData(TimeData sleepDown, TimeData sleepUp, int deepSleepTime, int lowSleepTime, int wakeCount, String sleepLine) {
        this.sleepDown = sleepDown;
        this.sleepUp = sleepUp;
        this.deepSleepTime = deepSleepTime;
        this.lowSleepTime = lowSleepTime;
        this.wakeCount = wakeCount;
        this.sleepLine = sleepLine;
    }

    public TimeData getSleepDown() {
        return sleepDown;
    }

    public TimeData getSleepUp() {
        return sleepUp;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }

    public int getWakeCount() {
        return wakeCount;
    }

    public String getSleepLine() {
        return sleepLine;
    }
}
