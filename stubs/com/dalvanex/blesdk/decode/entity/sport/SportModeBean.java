// Stand-in for the SN watch SDK: one workout recorded in a sport mode.
package com.dalvanex.blesdk.decode.entity.sport;

public class SportModeBean {
    private final int modeType;
    private final String beginDateTime;
    private final String endDateTime;
    private final int step;
    private final int distance;
    private final int calorie;
    private final int heartRateAvg;

    /** Times as "yyyy-MM-dd HH:mm:ss". */
    public SportModeBean(int modeType, String beginDateTime, String endDateTime, int step, int distance, int calorie, int heartRateAvg) {
        this.modeType = modeType;
        this.beginDateTime = beginDateTime;
        this.endDateTime = endDateTime;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.heartRateAvg = heartRateAvg;
    }

    public int getModeType() { return modeType; }
    public String getBeginDateTime() { return beginDateTime; }
    public String getEndDateTime() { return endDateTime; }
    public int getStep() { return step; }
    public int getDistance() { return distance; }
    public int getCalorie() { return calorie; }
    public int getHeartRateAvg() { return heartRateAvg; }
}
