// Stand-in for the QC watch SDK: a drink reminder; the app never writes one, so it stays unset.
package com.lanriren.ble.base.communication.entity;

public class AlarmEntity {
    private int enable;
    private int hour;
    private int minute;
    private byte weekMask;

    public int getEnable() {
        return enable;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public byte getWeekMask() {
        return weekMask;
    }
}
