// Stand-in for the ZhBracelet watch SDK: a reminder setting the app reads and writes.
package com.zjw.zhbraceletsdk.bean;

public class MedicalInfo {
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;
    private int period;
    private boolean enable;

    public void setMedicalStartHour(int value) { startHour = value; }

    public void setMedicalStartMin(int value) { startMin = value; }

    public void setMedicalEndHour(int value) { endHour = value; }

    public void setMedicalEndMin(int value) { endMin = value; }

    public void setMedicalPeriod(int value) { period = value; }

    public void setMedicalEnable(boolean value) { enable = value; }

    @Override
    public String toString() {
        return startHour + ":" + startMin + "-" + endHour + ":" + endMin + " period=" + period + " enable=" + enable;
    }
}
