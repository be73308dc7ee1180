// Stand-in for the Veepoo watch SDK: one minute of a recorded sport session (crc names its session).
package com.veepoo.protocol.model.datas;

public class SportModelOriginItemData {
    private final int crc;
    private final int minute;
    private final int stepCount;
    private final int distance;
    private final int kcal;
    private final int rate;
    private final int beathPause;

    public SportModelOriginItemData(int crc, int minute, int stepCount, int distance, int kcal, int rate, int beathPause) {
        this.crc = crc;
        this.minute = minute;
        this.stepCount = stepCount;
        this.distance = distance;
        this.kcal = kcal;
        this.rate = rate;
        this.beathPause = beathPause;
    }

    public int getCrc() {
        return crc;
    }

    public int getMinute() {
        return minute;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getDistance() {
        return distance;
    }

    public int getKcal() {
        return kcal;
    }

    public int getRate() {
        return rate;
    }

    public int getBeathPause() {
        return beathPause;
    }
}
