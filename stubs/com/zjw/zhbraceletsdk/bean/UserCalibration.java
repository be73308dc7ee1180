// Stand-in for the ZhBracelet watch SDK: heart rate and blood pressure the app writes.
package com.zjw.zhbraceletsdk.bean;

public class UserCalibration {
    private final int heartRate;
    private final int systolic;
    private final int diastolic;

    public UserCalibration(int heartRate, int systolic, int diastolic) {
        this.heartRate = heartRate;
        this.systolic = systolic;
        this.diastolic = diastolic;
    }

    @Override
    public String toString() {
        return "heartRate=" + heartRate + " systolic=" + systolic + " diastolic=" + diastolic;
    }
}
