// Stand-in for the ZhBracelet watch SDK: a reminder setting the app reads and writes.
package com.zjw.zhbraceletsdk.bean;

public class SitInfo {
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;
    private int period;
    private boolean enable;

    public void setSitStartHour(int value) { startHour = value; }

    public void setSitStartMin(int value) { startMin = value; }

    public void setSitEndHour(int value) { endHour = value; }

    public void setSitEndMin(int value) { endMin = value; }

    public void setSitPeriod(int value) { period = value; }

    public void setSitEnable(boolean value) { enable = value; }

    @Override
    public String toString() {
        return startHour + ":" + startMin + "-" + endHour + ":" + endMin + " period=" + period + " enable=" + enable;
    }
}
