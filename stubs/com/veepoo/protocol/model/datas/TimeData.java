// Stand-in for the Veepoo watch SDK: a date and/or time of day (month 1 to 12).
package com.veepoo.protocol.model.datas;

import java.util.Locale;

public class TimeData {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    public TimeData(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public TimeData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** "HH:mm". */
    public String getColck() {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
