// Stand-in for the CRP watch SDK: a daily time window.
package com.caltenex.ble.conn.bean;

public class CRPPeriodTimeInfo {
    private final int startHour;
    private final int startMinute;
    private final int endHour;
    private final int endMinute;

    public CRPPeriodTimeInfo(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public int getStartHour() { return startHour; }
    public int getStartMinute() { return startMinute; }
    public int getEndHour() { return endHour; }
    public int getEndMinute() { return endMinute; }

    @Override
    public String toString() { return startHour + ":" + startMinute + "-" + endHour + ":" + endMinute; }
}
