// Stand-in for the HtSmart watch SDK: a record the watch reports; time in ms.
package com.htsmart.wristband2.bean.data;

public class TemperatureData {

    private final long timeStamp;
    private final float body;
    private final float wrist;

    public TemperatureData(long timeStamp, float body, float wrist) {
        this.timeStamp = timeStamp;
        this.body = body;
        this.wrist = wrist;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public float getBody() {
        return body;
    }

    public float getWrist() {
        return wrist;
    }
}
