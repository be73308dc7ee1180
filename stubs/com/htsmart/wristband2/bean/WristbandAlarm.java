// Stand-in for the HtSmart watch SDK: an alarm the app writes (month counts from 0).
package com.htsmart.wristband2.bean;

public class WristbandAlarm {

    private int alarmId;
    private int hour;
    private int minute;
    private int repeat;
    private int day;
    private int month;
    private int year;
    private boolean enable;
    private String label;

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void adjustAlarm() {
        hour = Math.max(0, Math.min(hour, 23));
        minute = Math.max(0, Math.min(minute, 59));
    }

    public static boolean isRepeatEnable(int repeat, int day) {
        return (repeat & day) != 0;
    }
}
