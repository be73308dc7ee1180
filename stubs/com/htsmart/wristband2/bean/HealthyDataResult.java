// Stand-in for the HtSmart watch SDK: one real-time measurement the watch reports.
package com.htsmart.wristband2.bean;

public class HealthyDataResult {

    private final int heartRate;
    private final int oxygen;
    private final int systolicPressure;
    private final int diastolicPressure;
    private final double temperatureBody;
    private final double temperatureWrist;

    public HealthyDataResult(int heartRate, int oxygen, int systolicPressure, int diastolicPressure,
                             double temperatureBody, double temperatureWrist) {
        this.heartRate = heartRate;
        this.oxygen = oxygen;
        this.systolicPressure = systolicPressure;
        this.diastolicPressure = diastolicPressure;
        this.temperatureBody = temperatureBody;
        this.temperatureWrist = temperatureWrist;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getOxygen() {
        return oxygen;
    }

    public int getSystolicPressure() {
        return systolicPressure;
    }

    public int getDiastolicPressure() {
        return diastolicPressure;
    }

    public double getTemperatureBody() {
        return temperatureBody;
    }

    public double getTemperatureWrist() {
        return temperatureWrist;
    }
}
