// Stand-in for the QC watch SDK: the watch's blood pressure record of one day.
package com.lanriren.ble.base.communication.entity;

import java.util.ArrayList;

public class BpDataEntity {
    private final int year;
    private final int mouth;
    private final int day;
    private final ArrayList<BpValue> bpValues;

    public BpDataEntity(int year, int month, int day, ArrayList<BpValue> bpValues) {
        this.year = year;
        this.mouth = month;
        this.day = day;
        this.bpValues = bpValues;
    }

    public int getYear() {
        return year;
    }

    public int getMouth() {
        return mouth;
    }

    public int getDay() {
        return day;
    }

    public ArrayList<BpValue> getBpValues() {
        return bpValues;
    }

    public static class BpValue {
        private final int timeMinute;
        private final int value;

        public BpValue(int timeMinute, int value) {
            this.timeMinute = timeMinute;
            this.value = value;
        }

        public int getTimeMinute() {
            return timeMinute;
        }

        public int getValue() {
            return value;
        }
    }
}
