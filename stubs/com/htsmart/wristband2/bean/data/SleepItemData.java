// Stand-in for the HtSmart watch SDK: a record the watch reports; times in ms; status 2 light, 3 awake, other deep.
package com.htsmart.wristband2.bean.data;

public class SleepItemData {

    private final long startTime;
    private final long endTime;
    private final int status;

    public SleepItemData(long startTime, long endTime, int status) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }
}
