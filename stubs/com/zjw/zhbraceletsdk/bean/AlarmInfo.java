// Stand-in for the ZhBracelet watch SDK: one alarm the app writes.
package com.zjw.zhbraceletsdk.bean;

public class AlarmInfo {
    private final int id;
    private final int hour;
    private final int minute;
    private final int repeat;

    public AlarmInfo(int id, int hour, int minute, int repeat) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.repeat = repeat;
    }

    @Override
    public String toString() {
        return "alarm " + id + " " + hour + ":" + minute + " repeat=" + repeat;
    }
}
