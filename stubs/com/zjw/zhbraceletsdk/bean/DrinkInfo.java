// Stand-in for the ZhBracelet watch SDK: a reminder setting the app reads and writes.
package com.zjw.zhbraceletsdk.bean;

public class DrinkInfo {
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;
    private int period;
    private boolean enable;

    public void setDrinkStartHour(int value) { startHour = value; }

    public void setDrinkStartMin(int value) { startMin = value; }

    public void setDrinkEndHour(int value) { endHour = value; }

    public void setDrinkEndMin(int value) { endMin = value; }

    public void setDrinkPeriod(int value) { period = value; }

    public void setDrinkEnable(boolean value) { enable = value; }

    @Override
    public String toString() {
        return startHour + ":" + startMin + "-" + endHour + ":" + endMin + " period=" + period + " enable=" + enable;
    }
}
