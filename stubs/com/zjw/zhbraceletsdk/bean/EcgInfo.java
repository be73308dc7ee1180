// Stand-in for the ZhBracelet watch SDK: ECG samples and indices of a live measurement.
package com.zjw.zhbraceletsdk.bean;

import java.util.List;

public class EcgInfo {
    private final List<Double> data;
    private final boolean fallOff;
    private final boolean guideOff;
    private final int[] values;

    /** values: fatigue, HRV, heart, load, body index, heart rate, diastolic, systolic. */
    public EcgInfo(List<Double> data, boolean fallOff, boolean guideOff, int... values) {
        this.data = data;
        this.fallOff = fallOff;
        this.guideOff = guideOff;
        this.values = values;
    }

    public List<Double> getEcgData() { return data; }

    public boolean getEcgFallOff() { return fallOff; }

    public boolean getGuideOff() { return guideOff; }

    public int getHealthFatigueIndex() { return values[0]; }

    public int getHealthHrvIndex() { return values[1]; }

    public int getHealtHeartIndex() { return values[2]; }

    public int getHealthLoadIndex() { return values[3]; }

    public int getHealthBodyIndex() { return values[4]; }

    public int getEcgHR() { return values[5]; }

    public int getEcgDBP() { return values[6]; }

    public int getEcgSBP() { return values[7]; }
}
