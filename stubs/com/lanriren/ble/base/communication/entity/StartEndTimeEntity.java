// Stand-in for the QC watch SDK: a time window of a day.
package com.lanriren.ble.base.communication.entity;

public class StartEndTimeEntity {
    private final int startHour;
    private final int startMinute;
    private final int endHour;
    private final int endMinute;

    public StartEndTimeEntity(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    @Override
    public String toString() {
        return startHour + ":" + startMinute + "-" + endHour + ":" + endMinute;
    }
}
