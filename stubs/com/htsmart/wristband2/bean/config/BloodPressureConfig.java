// Stand-in for the HtSmart watch SDK: blood pressure reference the app writes.
package com.htsmart.wristband2.bean.config;

public class BloodPressureConfig {

    private boolean privateModel;
    private int systolicPressure;
    private int diastolicPressure;

    public boolean isPrivateModel() {
        return privateModel;
    }

    public void setPrivateModel(boolean privateModel) {
        this.privateModel = privateModel;
    }

    public int getSystolicPressure() {
        return systolicPressure;
    }

    public void setSystolicPressure(int systolicPressure) {
        this.systolicPressure = systolicPressure;
    }

    public int getDiastolicPressure() {
        return diastolicPressure;
    }

    public void setDiastolicPressure(int diastolicPressure) {
        this.diastolicPressure = diastolicPressure;
    }
}
