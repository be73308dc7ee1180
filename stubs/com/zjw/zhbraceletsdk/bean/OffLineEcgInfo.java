// Stand-in for the ZhBracelet watch SDK: one ECG recording kept on the watch ("yyyy-MM-dd HH:mm:ss", values, samples).
package com.zjw.zhbraceletsdk.bean;

import java.util.List;

public class OffLineEcgInfo {
    private final String date;
    private final int heartRate;
    private final int systolic;
    private final int diastolic;
    private final List<Double> data;
    public int fatigueIndex, hrvIndex, heartIndex, loadIndex, bodyIndex;

    public OffLineEcgInfo(String date, int heartRate, int systolic, int diastolic, List<Double> data) {
        this.date = date;
        this.heartRate = heartRate;
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.data = data;
    }

    public String getOffLineEcgDate() { return date; }

    public int getOffLineEcgHR() { return heartRate; }

    public int getOffLineEcgSBP() { return systolic; }

    public int getOffLineEcgDBP() { return diastolic; }

    public List<Double> getOffLineEcgData() { return data; }

    public int getOffLineHealthFatigueIndex() { return fatigueIndex; }

    public int getOffLineHealthHrvIndex() { return hrvIndex; }

    public int getOffLineHealtHeartIndex() { return heartIndex; }

    public int getOffLineHealthLoadIndex() { return loadIndex; }

    public int getOffLineHealthBodyIndex() { return bodyIndex; }
}
