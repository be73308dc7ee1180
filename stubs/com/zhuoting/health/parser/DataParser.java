// Stand-in for the H-Life watch SDK: the parser of the watch's answers, which plays the watch's side from the lists below.
package com.zhuoting.health.parser;

import com.zhuoting.health.bean.BloodInfo;
import com.zhuoting.health.bean.ClockInfo;
import com.zhuoting.health.bean.HeartInfo;
import com.zhuoting.health.bean.SleepInfo;
import com.zhuoting.health.bean.SportInfo;
import com.zhuoting.health.notify.IDataResponse;
import com.zhuoting.health.notify.IErrorCommand;
import com.zhuoting.health.notify.IRequestResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The watch answers a command by notifying its frame back. Records come only from the
 * lists below, empty until a test or run fills them; alarms and the last values of each command
 * are what the app wrote. -1 stands for a value the watch did not report.
 */
public class DataParser {
    public static final List<SportInfo> sport = new CopyOnWriteArrayList<>();
    public static final List<SleepInfo> sleep = new CopyOnWriteArrayList<>();
    public static final List<HeartInfo> heartRate = new CopyOnWriteArrayList<>();
    public static final List<BloodInfo> bloodPressure = new CopyOnWriteArrayList<>();
    /** Current {steps, distance, calories}; the last entry is reported. */
    public static final List<int[]> realTimeSport = new CopyOnWriteArrayList<>();
    public static final List<Integer> realTimeHeartRate = new CopyOnWriteArrayList<>();
    /** {systolic, diastolic, heart rate} */
    public static final List<int[]> realTimeBloodPressure = new CopyOnWriteArrayList<>();
    public static final List<Integer> ecg = new CopyOnWriteArrayList<>();
    public static final List<ClockInfo> alarms = new CopyOnWriteArrayList<>();
    public static final Map<String, String> written = new ConcurrentHashMap<>();
    public static volatile int deviceId = -1;
    public static volatile int subVersion = -1;
    public static volatile int mainVersion = -1;
    public static volatile int battery = -1;

    private static final DataParser instance = new DataParser();

    private volatile IDataResponse dataResponse;
    private volatile IRequestResponse requestResponse;
    private volatile IErrorCommand errorCommand;
    private volatile IOperation operation;

    public static DataParser newInstance() {
        return instance;
    }

    public void setDataResponseListener(IDataResponse listener) {
        dataResponse = listener;
    }

    public void setRequestResponseListener(IRequestResponse listener) {
        requestResponse = listener;
    }

    public void setErrorCommandListener(IErrorCommand listener) {
        errorCommand = listener;
    }

    public void setOperation(IOperation operation) {
        this.operation = operation;
    }

    public void parseData(byte[] frame) {
        IDataResponse data = dataResponse;
        IRequestResponse request = requestResponse;
        IErrorCommand error = errorCommand;
        if (data == null || request == null) {
            return;
        }
        if (frame == null || frame.length < 4) {
            if (error != null) {
                error.onErrorCommand("", 1);
            }
            return;
        }
        String line = new String(frame, 4, frame.length - 4, StandardCharsets.UTF_8);
        String[] p = line.split(" ", -1);
        written.put(p[0], line.substring(p[0].length()).trim());
        byte ok = 0;
        switch (p[0]) {
            case "getBaseInfo":
                data.onDeviceBaseInfo(deviceId, subVersion, mainVersion, (byte) 0, (byte) battery, (byte) 0, (byte) 0);
                break;
            case "syncTime":
                request.onTimeSettingResponse(ok);
                break;
            case "writeForLauguageSetting":
                request.onLanguageSettingResponse(ok);
                break;
            case "writeForSettingUnit":
                request.onUnitSettingResponse(ok);
                break;
            case "writeForUserInfoSetting":
                request.onUserInfoSettingResponse(ok);
                break;
            case "writeForLeftOrRightHand":
                request.onLeftOrRightHandSettingResponse(ok);
                break;
            case "setSkinColor":
                request.onSetSkinColor(ok);
                break;
            case "writeForTargetSetting":
                request.onTargetSettingResponse(ok);
                break;
            case "writeForAppExit":
                request.onAppExitResponse(ok);
                break;
            case "writeForAppResponseBlock":
                request.onBlockConfirmResponse(ok);
                if (number(p[1]) == 1) {
                    history(data, 0);
                }
                break;
            case "writeForDataUpload":
                request.onRealTimeDataResponse(ok);
                if (number(p[1]) == 1) {
                    realTime(data, number(p[2]));
                }
                break;
            case "writeForSychronHistorySportData":
                history(data, 0);
                break;
            case "writeForSychronHistorySleepData":
                history(data, 1);
                break;
            case "writeForSychronHistoryHRData":
                history(data, 2);
                break;
            case "writeForSychronHistoryBPData":
                history(data, 3);
                break;
            case "writeForQueryAlarmClock":
                data.onQueryAlarmClock((byte) -1, (byte) alarms.size(), new ArrayList<>(alarms));
                break;
            case "writeForAlarmSetting":
                alarms.add(alarm(p, 1));
                request.onAlarmSettingResponse(ok);
                break;
            case "writeForDeleteAlarm":
                request.onDeleteAlarmSetting(replaceAlarm(p, null) ? ok : 1);
                break;
            case "writeForModifyAlarm":
                request.onModifyAlarmResponse(replaceAlarm(p, alarm(p, 7)) ? ok : 1);
                break;
            case "writeForFindBand":
                request.onFindBandResponse(ok);
                break;
            case "writeForPreventLostSetting":
                request.onPreventLostOnOffResponse(ok);
                break;
            case "writeForBrightnessSetting":
                request.onBrightnessSettingResponse(ok);
                break;
            case "writeForLeftTheWristToBright":
                request.onLeftTheWristToBrightResponse(ok);
                break;
            case "writeForLongSitSetting":
                request.onLongsitSettingResponse(ok);
                break;
            case "writeForHRMeasure":
                request.onHRMeasurementOnoffControl(ok);
                break;
            case "writeForBPMeasure":
                request.onBPMeasurementOnoffControl(ok);
                break;
            case "writeForHeartRateAlarm":
                request.onHeartRateAlarmSettingResponse(ok);
                break;
            case "writeForHeartRateMonitor":
                request.onHeartRateMonitorResponse(ok);
                break;
            case "writeForWaveUploadControl":
                request.onUpdateWaveData(ok);
                if (number(p[1]) == 1 && !ecg.isEmpty()) {
                    data.onElectrocardiogram(new ArrayList<>(ecg));
                }
                break;
            case "writeForDonotDisturbe":
                request.onDisturbeSettingResponse(ok);
                break;
            case "writeForInformationNotification":
                request.onMessageNotificationResponse(ok);
                break;
            case "setSportType":
                request.onsetSportTypeResponse(ok);
                break;
            default:
                if (error != null) {
                    error.onErrorCommand(p[0], 1);
                }
        }
    }

    private static int number(String text) {
        return Integer.parseInt(text);
    }

    /** The watch reports the history asked for and the kinds after it: sport, sleep, heart rate, blood pressure. */
    private static void history(IDataResponse data, int from) {
        if (from <= 0) {
            data.onHistorySport(new ArrayList<>(sport));
        }
        if (from <= 1) {
            data.onHistorySleep(new ArrayList<>(sleep));
        }
        if (from <= 2) {
            data.onHistoryHeartRate(new ArrayList<>(heartRate));
        }
        data.onHistoryBloodPressure(new ArrayList<>(bloodPressure));
    }

    private static void realTime(IDataResponse data, int type) {
        if (type == 0) {
            int[] s = realTimeSport.isEmpty() ? new int[] {-1, -1, -1} : realTimeSport.get(realTimeSport.size() - 1);
            data.onRealTimeSportData(s[0], s[1], s[2]);
        } else if (type == 1) {
            for (int hr : realTimeHeartRate) {
                data.onRealTimeHeartRate(hr);
            }
        } else if (type == 3) {
            for (int[] bp : realTimeBloodPressure) {
                data.onRealTimeBloodPressure(bp[0], bp[1], bp[2]);
            }
        }
    }

    /** Reads an alarm written as: on hour minute type snooze days. */
    private static ClockInfo alarm(String[] p, int i) {
        ClockInfo c = new ClockInfo();
        c.t_open = Boolean.parseBoolean(p[i]);
        c.c_hour = number(p[i + 1]);
        c.c_min = number(p[i + 2]);
        c.type = number(p[i + 3]);
        c.uplater = number(p[i + 4]);
        c.valueArray = p[i + 5];
        return c;
    }

    /** Replaces (or with null removes) the watch's alarm at the time of the alarm in p[1..6]. */
    private static boolean replaceAlarm(String[] p, ClockInfo replacement) {
        ClockInfo old = alarm(p, 1);
        for (int i = 0; i < alarms.size(); i++) {
            ClockInfo c = alarms.get(i);
            if (c.c_hour == old.c_hour && c.c_min == old.c_min) {
                if (replacement == null) {
                    alarms.remove(i);
                } else {
                    alarms.set(i, replacement);
                }
                return true;
            }
        }
        return false;
    }
}
