// Stand-in for the CRP watch SDK: sedentary reminder window and period.
package com.caltenex.ble.conn.bean;

public class CRPSedentaryReminderPeriodInfo {
    private byte startHour;
    private byte endHour;
    private byte period;
    private byte steps;

    public void setStartHour(byte startHour) { this.startHour = startHour; }
    public void setEndHour(byte endHour) { this.endHour = endHour; }
    public byte getPeriod() { return period; }
    public void setPeriod(byte period) { this.period = period; }
    public void setSteps(byte steps) { this.steps = steps; }

    @Override
    public String toString() { return "start=" + startHour + " end=" + endHour + " period=" + (period & 0xFF) + " steps=" + steps; }
}
