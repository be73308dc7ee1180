// Stand-in for the Veepoo watch SDK: the phone's time sent to the watch.
package com.veepoo.protocol.model.settings;

public class DeviceTimeSetting {
    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;
    private final int second;

    public DeviceTimeSetting(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }
}
