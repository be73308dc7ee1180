// Stand-in for the Veepoo watch SDK: one alarm as the watch stores it.
package com.veepoo.protocol.model.settings;

public class Alarm2Setting {
    public int alarmId;
    public boolean isOpen;
    public int alarmHour;
    public int alarmMinute;
    public int scene;
    /** Seven '0'/'1' digits, Monday last (bit 0). */
    public String repeatStatus;
    public String unRepeatDate;

    public int getAlarmId() {
        return alarmId;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public int getRepeatIntStatus() {
        return Integer.parseInt(repeatStatus, 2);
    }
}
