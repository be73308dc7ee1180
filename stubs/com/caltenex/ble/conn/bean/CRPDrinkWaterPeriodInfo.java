// Stand-in for the CRP watch SDK: drink water reminders (count reminders every period minutes from the start).
package com.caltenex.ble.conn.bean;

public class CRPDrinkWaterPeriodInfo {
    private final boolean enable;
    private final int startHour;
    private final int startMinute;
    private final int count;
    private final int period;

    public CRPDrinkWaterPeriodInfo(boolean enable, int startHour, int startMinute, int count, int period) {
        this.enable = enable;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.count = count;
        this.period = period;
    }

    public boolean isEnable() { return enable; }
    public int getStartHour() { return startHour; }
    public int getStartMinute() { return startMinute; }
    public int getCount() { return count; }
    public int getPeriod() { return period; }

    @Override
    public String toString() { return "enable=" + enable + " start=" + startHour + ":" + startMinute + " count=" + count + " period=" + period; }
}
