// Stand-in for the SN watch SDK: builds the command frames sent to the watch.
package com.dalvanex.blesdk.encapsulation.cmd;

import java.util.List;

public interface ICmd {
    byte[] getDeviceInfo();

    byte[] setDeviceTime(long millis);

    byte[] setDeviceUserInfo(int gender, int age, float height, float weight, int hand, int unit, int a, int b, int language, int targetSteps);

    byte[] setAlarmReminderInfo(boolean enabled, int index, boolean[] week, int hour, int minute, int type);

    byte[] setScheduleReminderInfo(boolean enabled, int index, String dateTime, int type);

    byte[] setSedentaryReminderInfo(boolean enabled, boolean[] week, int startHour, int startMinute, int endHour, int endMinute, int interval);

    byte[] setDrinkReminderInfo(boolean enabled, boolean[] week, int startHour, int startMinute, int endHour, int endMinute, int interval);

    byte[] setDeviceNightModeInfo(boolean enabled, int startHour, int startMinute, int endHour, int endMinute);

    byte[] setDeviceConfigInfo(boolean a, boolean b, boolean c, boolean d, boolean e, int f);

    byte[] setDeviceWeatherInfo(int type, int temperature, int maxTemperature, int minTemperature, int day);

    byte[] setHeartRateStatus(boolean on);

    byte[] setBloodOxygenStatus(boolean on);

    byte[] setBloodPressureStatus(boolean on);

    byte[] setCameraModeStatus(boolean on);

    byte[] setFindDeviceStatus(boolean on);

    List<byte[]> setCallMessage(String title, String content);

    List<byte[]> setSMSMessage(String title, String content);

    List<byte[]> setAppMessage(String title, String content);

    byte[] getHistorySportData();

    byte[] getHistorySleepData();

    byte[] getHistoryHeartRateData();

    byte[] getHistorySportModelData();

    byte[] getRealTimeSportData();
}
