// Stand-in for the KCT watch SDK: builds the command packets (name and values) the watch stand-in reads.
package com.valbelia.command;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BLEBluetoothManager {

    private static byte[] command(String name, Object... values) {
        Object[] packet = new Object[values.length + 1];
        packet[0] = name;
        System.arraycopy(values, 0, packet, 1, values.length);
        return KCTBluetoothCommand.pack(packet);
    }

    public static byte[] BLE_COMMAND_a2d_findDevice_pack() { return command("findDevice"); }

    public static byte[] BLE_COMMAND_a2d_getBatteryStatus_pack() { return command("getBatteryStatus"); }

    public static byte[] BLE_COMMAND_a2d_getBraceletSet_pack() { return command("getBraceletSet"); }

    public static byte[] BLE_COMMAND_a2d_getFirmwareData_pack() { return command("getFirmwareData"); }

    public static byte[] BLE_COMMAND_a2d_settime_pack() { return command("settime", new Date()); }

    public static byte[] BLE_COMMAND_a2d_setAlertMode_pack(int mode) { return command("setAlertMode", mode); }

    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(int language, boolean hours12, int screenTime, boolean flag) {
        return command("setSystemData", language, hours12, screenTime, flag);
    }

    public static byte[] BLE_COMMAND_a2d_setUnit_pack(int distance, int weight) { return command("setUnit", distance, weight); }

    public static byte[] BLE_COMMAND_a2d_setInformation_pack(Context context, HashMap<String, Object> info) {
        return command("setInformation", info);
    }

    public static byte[] BLE_COMMAND_a2d_setGestureData_pack(int hand, boolean raise, boolean overlay) {
        return command("setGestureData", hand, raise, overlay);
    }

    public static byte[] BLE_COMMAND_a2d_setAlarmClock_pack(ArrayList<HashMap<String, Object>> alarms) {
        return command("setAlarmClock", alarms);
    }

    public static byte[] BLE_COMMAND_a2d_setSedentary_pack(HashMap<String, Object> info) { return command("setSedentary", info); }

    public static byte[] BLE_COMMAND_a2d_setDrink_pack(HashMap<String, Object> info) { return command("setDrink", info); }

    public static byte[] BLE_COMMAND_a2d_setAutoHeartData_pack(HashMap<String, Object> info) { return command("setAutoHeartData", info); }

    public static byte[] BLE_COMMAND_a2d_setDisturb_pack(HashMap<String, Object> info) { return command("setDisturb", info); }

    public static byte[] BLE_COMMAND_a2d_setAntiLost_pack(int mode, int level) { return command("setAntiLost", mode, level); }

    public static byte[] BLE_COMMAND_a2d_setTakePhoto_pack(int mode) { return command("setTakePhoto", mode); }

    public static byte[] BLE_COMMAND_a2d_sendNotificationData_pack(int type, String text) {
        return command("sendNotificationData", type, text);
    }

    public static byte[] BLE_COMMAND_a2d_synWeatherData_pack(HashMap<String, Object> today, HashMap<String, Object> tomorrow,
                                                             HashMap<String, Object> afterTomorrow) {
        return command("synWeatherData", today, tomorrow, afterTomorrow);
    }

    public static byte[] BLE_COMMAND_a2d_synData_pack(int kind, String until) { return command("synData", kind, until); }

    public static byte[] BLE_COMMAND_a2d_synRealData_pack(int kind) { return command("synRealData", kind); }

    public static byte[] BLE_COMMAND_a2d_sendMTKTime_pack(Context context) { return command("sendMTKTime", new Date()); }

    public static byte[] BLE_COMMAND_a2d_sendMTKUnit_pack(int distance, int weight) { return command("sendMTKUnit", distance, weight); }

    public static byte[] BLE_COMMAND_a2d_sendMTKSynUserInfo_pack(Context context, int goal, int gender, int height, int weight) {
        return command("sendMTKSynUserInfo", goal, gender, height, weight);
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKSynUserInfoBirthday_pack(Context context, Date birthday) {
        return command("sendMTKSynUserInfoBirthday", birthday);
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKConfig_pack() { return command("sendMTKConfig"); }

    public static byte[] BLE_COMMAND_a2d_sendMTKFindDevice_pack(int on) { return command("sendMTKFindDevice", on); }

    public static byte[] BLE_COMMAND_a2d_sendMTKCamera_pack(int on) { return command("sendMTKCamera", on); }

    public static byte[] BLE_COMMAND_a2d_sendMTKFunction_pack(boolean a, boolean b, boolean c, boolean d, boolean e) {
        return command("sendMTKFunction", a, b, c, d, e);
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKLongSit_pack(int interval, boolean on, String start, String end) {
        return command("sendMTKLongSit", interval, on, start, end);
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKDrink_pack(int interval, boolean on, String start, String end) {
        return command("sendMTKDrink", interval, on, start, end);
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKAutoHeart_pack(boolean on, int startHour, int startMin, int endHour, int endMin, int interval) {
        return command("sendMTKAutoHeart", on, startHour, startMin, endHour, endMin, interval);
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKWeatherData_pack(String city, HashMap<String, Object> today,
                                                                 HashMap<String, Object> tomorrow, HashMap<String, Object> afterTomorrow) {
        return command("sendMTKWeatherData", city, today, tomorrow, afterTomorrow);
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKHeart_pack() { return command("sendMTKHeart"); }

    public static byte[] BLE_COMMAND_a2d_sendMTKBurstSleep_pack() { return command("sendMTKBurstSleep"); }

    public static byte[] BLE_COMMAND_a2d_retMTKBurstSleep_pack(int page, int pages) { return command("retMTKBurstSleep", page, pages); }

    public static byte[] BLE_COMMAND_a2d_sendMTKBurstRun_pack() { return command("sendMTKBurstRun"); }

    public static byte[] BLE_COMMAND_a2d_retMTKBurstRun_pack(int page, int pages) { return command("retMTKBurstRun", page, pages); }

    public static byte[] BLE_COMMAND_a2d_sendMTKCurrentAllRun_pack() { return command("sendMTKCurrentAllRun"); }
}
