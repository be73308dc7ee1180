// Stand-in for the HtSmart watch SDK: a record the watch reports; time in ms.
package com.htsmart.wristband2.bean.data;

public class OxygenData {

    private final long timeStamp;
    private final int oxygen;

    public OxygenData(long timeStamp, int oxygen) {
        this.timeStamp = timeStamp;
        this.oxygen = oxygen;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getOxygen() {
        return oxygen;
    }
}
