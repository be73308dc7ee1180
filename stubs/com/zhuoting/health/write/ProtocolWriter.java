// Stand-in for the H-Life watch SDK: builds the watch's command frames; the app sends them through the BLE client.
package com.zhuoting.health.write;

import com.zhuoting.health.bean.ClockInfo;
import com.zhuoting.health.bean.LongSitInfo;
import com.zhuoting.health.util.Tools;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProtocolWriter {

    /** Frames the command as its text. */
    private static byte[] command(String name, Object... values) {
        StringBuilder line = new StringBuilder(name);
        for (Object value : values) {
            line.append(' ').append(value);
        }
        return Tools.makeSend(line.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String alarm(ClockInfo c) {
        return c.t_open + " " + c.c_hour + " " + c.c_min + " " + c.type + " " + c.uplater + " " + c.valueArray;
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8).replace("\0", "");
    }

    public static byte[] getBaseInfo() {
        return command("getBaseInfo");
    }

    public static byte[] syncTime() {
        return command("syncTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
    }

    public static byte[] writeForLauguageSetting(byte language) {
        return command("writeForLauguageSetting", language);
    }

    public static byte[] writeForSettingUnit(byte distance, byte weight, byte temperature, byte timeFormat) {
        return command("writeForSettingUnit", distance, weight, temperature, timeFormat);
    }

    public static byte[] writeForUserInfoSetting(int height, int weight, byte gender, byte age) {
        return command("writeForUserInfoSetting", height, weight, gender, age);
    }

    public static byte[] writeForLeftOrRightHand(byte hand) {
        return command("writeForLeftOrRightHand", hand);
    }

    public static byte[] setSkinColor(byte skinColor) {
        return command("setSkinColor", skinColor);
    }

    public static byte[] writeForTargetSetting(byte type, int target, byte sleepHour, byte sleepMinute) {
        return command("writeForTargetSetting", type, target, sleepHour, sleepMinute);
    }

    public static byte[] writeForAppExit() {
        return command("writeForAppExit");
    }

    public static byte[] writeForAppResponseBlock(byte block) {
        return command("writeForAppResponseBlock", block);
    }

    /** type 0 is sport, 1 heart rate, 3 blood pressure. */
    public static byte[] writeForDataUpload(byte on, byte type, byte mode) {
        return command("writeForDataUpload", on, type, mode);
    }

    public static byte[] writeForSychronHistorySportData(byte flag) {
        return command("writeForSychronHistorySportData", flag);
    }

    public static byte[] writeForSychronHistorySleepData(byte flag) {
        return command("writeForSychronHistorySleepData", flag);
    }

    public static byte[] writeForSychronHistoryHRData(byte flag) {
        return command("writeForSychronHistoryHRData", flag);
    }

    public static byte[] writeForSychronHistoryBPData(byte flag) {
        return command("writeForSychronHistoryBPData", flag);
    }

    public static byte[] writeForQueryAlarmClock() {
        return command("writeForQueryAlarmClock");
    }

    public static byte[] writeForAlarmSetting(ClockInfo alarm) {
        return command("writeForAlarmSetting", alarm(alarm));
    }

    public static byte[] writeForDeleteAlarm(ClockInfo alarm) {
        return command("writeForDeleteAlarm", alarm(alarm));
    }

    public static byte[] writeForModifyAlarm(ClockInfo oldAlarm, ClockInfo newAlarm) {
        return command("writeForModifyAlarm", alarm(oldAlarm), alarm(newAlarm));
    }

    public static byte[] writeForFindBand(byte on, byte count, byte interval) {
        return command("writeForFindBand", on, count, interval);
    }

    public static byte[] writeForPreventLostSetting(byte mode) {
        return command("writeForPreventLostSetting", mode);
    }

    public static byte[] writeForBrightnessSetting(byte level) {
        return command("writeForBrightnessSetting", level);
    }

    public static byte[] writeForLeftTheWristToBright(byte on) {
        return command("writeForLeftTheWristToBright", on);
    }

    public static byte[] writeForLongSitSetting(LongSitInfo info) {
        return command("writeForLongSitSetting", info.open, info.s_hour1, info.s_min1, info.e_hour1, info.e_min1,
                info.s_hour2, info.s_min2, info.e_hour2, info.e_min2, info.remindGap, info.valueArray);
    }

    public static byte[] writeForHRMeasure(byte mode) {
        return command("writeForHRMeasure", mode);
    }

    public static byte[] writeForBPMeasure(byte mode) {
        return command("writeForBPMeasure", mode);
    }

    public static byte[] writeForHeartRateAlarm(byte on, byte limit) {
        return command("writeForHeartRateAlarm", on, limit);
    }

    public static byte[] writeForHeartRateMonitor(byte on, byte interval) {
        return command("writeForHeartRateMonitor", on, interval);
    }

    public static byte[] writeForWaveUploadControl(byte on, byte type) {
        return command("writeForWaveUploadControl", on, type);
    }

    public static byte[] writeForDonotDisturbe(byte on, byte startHour, byte startMinute, byte endHour, byte endMinute) {
        return command("writeForDonotDisturbe", on, startHour, startMinute, endHour, endMinute);
    }

    public static byte[] writeForInformationNotification(byte type, byte[] title, byte[] content) {
        return command("writeForInformationNotification", type, text(title), text(content));
    }

    public static byte[] setSportType(int sportType, int start) {
        return command("setSportType", sportType, start);
    }
}
