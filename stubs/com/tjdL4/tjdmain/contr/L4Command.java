// Stand-in for the TJD watch SDK: the commands sent to the watch; the watch keeps what is written.
package com.tjdL4.tjdmain.contr;

import com.tjdL4.tjdmain.L4M;
import com.tjdL4.tjdmain.WatchLink;

import java.util.Arrays;
import java.util.TreeMap;

public class L4Command {
    private static TimeUnitSet.TimeUnitSetData timeUnit;
    private static BrltUserParaSet.UserParaSetData userPara;
    private static BractletFuncSet.FuncSetData func;
    private static BractletSedentarySet.SedentarySetData sedentary;
    private static BractletDrinkSet.DrinkSetData drink;
    private static final TreeMap<Integer, AlarmClock.AlarmClockData> alarms = new TreeMap<>();

    public static void LanguageEN() {
        WatchLink.write("language en", "SetLanguage");
    }

    public static String Brlt_LANGSet(TimeUnitSet.TimeUnitSetData data) {
        String result = WatchLink.write("time/units set sett1=" + data.Sett1 + " sett2=" + data.Sett2 + " sett3=" + data.Sett3, "SetLANG");
        if (result.equals("OK")) {
            timeUnit = data;
        }
        return result;
    }

    public static void Brlt_LANGGet(L4M.BTResultListenr listener) {
        WatchLink.read(listener, "time/units get", "GetLANG", timeUnit);
    }

    public static String Brlt_UserParaSet(BrltUserParaSet.UserParaSetData data) {
        String result = WatchLink.write("user set gender=" + data.mGender + " height=" + data.mHeight + " weight=" + data.mWeight + " age=" + data.mAge, "SetUserPara");
        if (result.equals("OK")) {
            userPara = data;
        }
        return result;
    }

    public static void Brlt_UserParaGet(L4M.BTResultListenr listener) {
        WatchLink.read(listener, "user get", "GetUserPara", userPara);
    }

    public static String Brlt_FuncSet(BractletFuncSet.FuncSetData data) {
        String result = WatchLink.write("functions set manage=" + data.mSW_manage + " sedentary=" + data.mSW_sed + " drink=" + data.mSW_drink + " antilost=" + data.mSW_antilost, "SetFunc");
        if (result.equals("OK")) {
            func = data;
        }
        return result;
    }

    public static void Brlt_FuncGet(L4M.BTResultListenr listener) {
        WatchLink.read(listener, "functions get", "GetFunc", func);
    }

    public static String SedentarySet(BractletSedentarySet.SedentarySetData data) {
        String result = WatchLink.write("sedentary set minutes=" + data.allminutes, "SetSedentary");
        if (result.equals("OK")) {
            sedentary = data;
        }
        return result;
    }

    public static void SedentaryGet(L4M.BTResultListenr listener) {
        WatchLink.read(listener, "sedentary get", "GetSedentary", sedentary);
    }

    public static String DrinkSet(BractletDrinkSet.DrinkSetData data) {
        String result = WatchLink.write("drink set minutes=" + data.allminutes, "SetDrink");
        if (result.equals("OK")) {
            drink = data;
        }
        return result;
    }

    public static void DrinkGet(L4M.BTResultListenr listener) {
        WatchLink.read(listener, "drink get", "GetDrink", drink);
    }

    public static String AlarmClockSet(AlarmClock.AlarmClockData data) {
        String result = WatchLink.write("alarm set id=" + data.clockId_int + " on=" + data.clock_switch + " time=" + data.hours + ":" + data.minutes
                + " interval=" + data.interval + " weeks=" + Arrays.toString(data.weeks), "SetAlarmClock");
        if (result.equals("OK")) {
            synchronized (alarms) {
                alarms.put(data.clockId_int, data);
            }
        }
        return result;
    }

    /** The watch reports its slots from 0 up to the highest one written; a slot never written reads blank. */
    public static void AlarmClockGet(L4M.BTResultListenr listener) {
        synchronized (alarms) {
            WatchLink.read(listener, "alarms get", "GetAlarmClock", alarms.isEmpty() ? null : slot(0));
            if (WatchLink.connected() && !alarms.isEmpty()) {
                for (int id = 1; id <= alarms.lastKey(); id++) {
                    WatchLink.answer("GetAlarmClock", "Data", slot(id));
                }
            }
        }
    }

    private static AlarmClock.AlarmClockData slot(int id) {
        AlarmClock.AlarmClockData slot = alarms.get(id);
        if (slot == null) {
            slot = new AlarmClock.AlarmClockData();
            slot.clockId_int = id;
            slot.weeks = new byte[8];
        }
        return slot;
    }

    public static void BatLevel(L4M.BTResultListenr listener) {
        BracltBatLevel.BatLevel level = null;
        if (BracltBatLevel.level != null) {
            level = new BracltBatLevel.BatLevel();
            level.batlevel = BracltBatLevel.level;
        }
        WatchLink.read(listener, "battery get", "GetBatLevel", level);
    }

    public static void CameraOn(L4M.BTResultListenr listener) {
        L4M.SetResultListener(listener);
        WatchLink.write("camera on", "RemoteCapOn");
    }

    public static void CameraOff() {
        WatchLink.write("camera off", "RemoteCapOFF");
    }

    public static void FindDev() {
        WatchLink.write("find device", null);
    }

    public static void SendCallInstruction(String caller) {
        WatchLink.write("call " + caller, null);
    }

    public static void SendSMSInstruction(String sender, String text) {
        WatchLink.write("sms " + sender + ": " + text, null);
    }

    public static void SendPushContent(byte type, String title, String text) {
        WatchLink.write("push type=" + type + " " + title + ": " + text, null);
    }

    public static String SynTjdWeatherSet(BracltWeatherSet.WeatherSetData data) {
        return WatchLink.write("weather set city=" + data.wCityName + " type=" + data.wType + " max=" + data.wMegathermal
                + " min=" + data.wHypothermia + " average=" + data.wAverage + " current=" + data.wCurrent, null);
    }
}
