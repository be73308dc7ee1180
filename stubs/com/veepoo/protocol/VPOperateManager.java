// Stand-in for the Veepoo watch SDK: one watch that, while connected, answers each command through the caller's callbacks.
package com.veepoo.protocol;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.veepoo.protocol.listener.base.IABleConnectStatusListener;
import com.veepoo.protocol.listener.base.IABluetoothStateListener;
import com.veepoo.protocol.listener.base.IBleNotifyResponse;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.listener.base.IConnectResponse;
import com.veepoo.protocol.listener.base.IDataListener;
import com.veepoo.protocol.listener.data.IDeviceControlPhoneModelState;
import com.veepoo.protocol.listener.data.IOriginDataListener;
import com.veepoo.protocol.listener.data.ISleepDataListener;
import com.veepoo.protocol.listener.data.ISportDataListener;
import com.veepoo.protocol.listener.data.ISportModelOriginListener;
import com.veepoo.protocol.model.datas.AlarmData2;
import com.veepoo.protocol.model.datas.BatteryData;
import com.veepoo.protocol.model.datas.BpData;
import com.veepoo.protocol.model.datas.BpSettingData;
import com.veepoo.protocol.model.datas.CountDownData;
import com.veepoo.protocol.model.datas.DeviceFunctionData;
import com.veepoo.protocol.model.datas.FindDeviceData;
import com.veepoo.protocol.model.datas.FunctionSocailMsgData;
import com.veepoo.protocol.model.datas.HeartData;
import com.veepoo.protocol.model.datas.HeartWaringData;
import com.veepoo.protocol.model.datas.LongSeatData;
import com.veepoo.protocol.model.datas.LowPowerData;
import com.veepoo.protocol.model.datas.NightTurnWristeData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.veepoo.protocol.model.datas.PersonInfoData;
import com.veepoo.protocol.model.datas.PwdData;
import com.veepoo.protocol.model.datas.ScreenLightData;
import com.veepoo.protocol.model.datas.ScreenLightTimeData;
import com.veepoo.protocol.model.datas.ScreenStyleData;
import com.veepoo.protocol.model.datas.SleepData;
import com.veepoo.protocol.model.datas.SportData;
import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;
import com.veepoo.protocol.model.datas.SportModelStateData;
import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.datas.WomenData;
import com.veepoo.protocol.model.enums.EBPDetectModel;
import com.veepoo.protocol.model.enums.EBPStatus;
import com.veepoo.protocol.model.enums.ECameraStatus;
import com.veepoo.protocol.model.enums.ECheckWear;
import com.veepoo.protocol.model.enums.ECountDownStatus;
import com.veepoo.protocol.model.enums.ECustomStatus;
import com.veepoo.protocol.model.enums.EFindDeviceStatus;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.EHeartWaringStatus;
import com.veepoo.protocol.model.enums.ELanguage;
import com.veepoo.protocol.model.enums.ELongSeatStatus;
import com.veepoo.protocol.model.enums.EMultiAlarmOprate;
import com.veepoo.protocol.model.enums.ENightTurnWristeStatus;
import com.veepoo.protocol.model.enums.EOprateStauts;
import com.veepoo.protocol.model.enums.EPwdStatus;
import com.veepoo.protocol.model.enums.EScreenLightTime;
import com.veepoo.protocol.model.enums.EScreenStyle;
import com.veepoo.protocol.model.enums.ESportModelStateStauts;
import com.veepoo.protocol.model.enums.EWomenOprateStatus;
import com.veepoo.protocol.model.settings.Alarm2Setting;
import com.veepoo.protocol.model.settings.BpSetting;
import com.veepoo.protocol.model.settings.ContentPhoneSetting;
import com.veepoo.protocol.model.settings.ContentSmsSetting;
import com.veepoo.protocol.model.settings.ContentSocailSetting;
import com.veepoo.protocol.model.settings.CountDownSetting;
import com.veepoo.protocol.model.settings.CustomSetting;
import com.veepoo.protocol.model.settings.CustomSettingData;
import com.veepoo.protocol.model.settings.DeviceTimeSetting;
import com.veepoo.protocol.model.settings.HeartWaringSetting;
import com.veepoo.protocol.model.settings.LongSeatSetting;
import com.veepoo.protocol.model.settings.NightTurnWristSetting;
import com.veepoo.protocol.model.settings.ScreenSetting;
import com.veepoo.protocol.model.settings.SportModelSetting;
import com.veepoo.protocol.model.settings.WomenSetting;

import java.util.ArrayList;
import java.util.List;

public class VPOperateManager {
    private static final String TAG = "watch";
    private static final int OK = 0;
    private static final int FAILED = -1;
    private static final Gson GSON = new Gson();
    private static VPOperateManager instance;

    // What the watch reports; a test or run fills these, empty by default.
    public static final List<SearchResult> foundDevices = new ArrayList<>();
    public static final List<SportModelOriginHeadData> sportSessions = new ArrayList<>();
    public static final List<SportModelOriginItemData> sportMinutes = new ArrayList<>();
    public static final List<SleepData> sleepRecords = new ArrayList<>();
    public static final List<OriginHalfHourData> halfHourRecords = new ArrayList<>();
    public static final List<HeartData> heartReadings = new ArrayList<>();
    public static final List<BpData> bpReadings = new ArrayList<>();
    public static SportData todaySport;
    public static BatteryData battery;
    public static String deviceVersion = "";
    public static String deviceNumber = "";
    public static int watchDays;
    public static int maxLightLevel;

    // Listeners the app leaves with the watch; a test plays the watch's side through them.
    public IABluetoothStateListener bluetoothStateListener;
    public IABleConnectStatusListener connectStatusListener;
    public IBleNotifyResponse notifyResponse;
    public Runnable findPhoneListener;
    public IDeviceControlPhoneModelState phoneControlListener;
    public IDataListener<ECameraStatus> cameraListener;

    // What the app wrote; reads answer from it.
    private final List<Alarm2Setting> alarms = new ArrayList<>();
    private CustomSetting customSetting = new CustomSetting(false, true, false, false, false,
            EFunctionStatus.SUPPORT_CLOSE, EFunctionStatus.SUPPORT_CLOSE, EFunctionStatus.SUPPORT_CLOSE,
            EFunctionStatus.SUPPORT_CLOSE, EFunctionStatus.SUPPORT_CLOSE, EFunctionStatus.SUPPORT_CLOSE,
            EFunctionStatus.SUPPORT_CLOSE, EFunctionStatus.SUPPORT_CLOSE, EFunctionStatus.SUPPORT_CLOSE);
    private ScreenSetting screenSetting = new ScreenSetting(0, 0, 0, 0, 0, 0, 0);
    private int screenStyle;
    private int screenLightSeconds;
    private NightTurnWristSetting nightTurnWrist = new NightTurnWristSetting(false, new TimeData(0, 0), new TimeData(0, 0), 0);
    private LongSeatSetting longSeat = new LongSeatSetting(0, 0, 0, 0, 0, false);
    private HeartWaringSetting heartWarning = new HeartWaringSetting(0, 0, false);
    private BpSetting bpSetting = new BpSetting(false, 0, 0);
    private CountDownSetting countDown = new CountDownSetting(0, false, true);
    private boolean lowPower;
    private FunctionSocailMsgData socialMsg = new FunctionSocailMsgData();
    private boolean sportRunning;
    private volatile boolean heartDetecting;
    private volatile boolean bpDetecting;
    private volatile boolean connected;

    public static synchronized VPOperateManager getMangerInstance(Context context) {
        if (instance == null) {
            instance = new VPOperateManager();
        }
        return instance;
    }

    private static void log(String command, Object... values) {
        Log.i(TAG, "veepoo " + command + (values.length > 0 ? " " + GSON.toJson(values) : ""));
    }

    /** A write's answer: success while a watch is connected; without one, the failure and nothing more. */
    private boolean answers(IBleWriteResponse response) {
        boolean on = connected;
        response.onResponse(on ? OK : FAILED);
        return on;
    }

    // Connection and scan

    public void registerBluetoothStateListener(IABluetoothStateListener listener) {
        bluetoothStateListener = listener;
    }

    /**
     * Results come all at once and onSearchStopped is never called, whereas BluetoothKit's
     * SearchResponse is told with onSearchStopped when a search ends.
     */
    public void startScanDevice(SearchResponse response) {
        log("startScanDevice");
        response.onSearchStarted();
        for (SearchResult result : new ArrayList<>(foundDevices)) {
            response.onDeviceFounded(result);
        }
    }

    /**
     * Only logs; the SDK's call ends the running scan.
     */
    public void stopScanDevice() {
        log("stopScanDevice");
    }

    /**
     * The mac is ignored and the connection always reports OK, whereas a real Bluetooth connection
     * can fail or time out, which this stub never reports.
     */
    public void connectDevice(String mac, IConnectResponse connectResponse, IBleWriteResponse notifyResponse) {
        log("connectDevice", mac);
        connected = true;
        connectResponse.connectState(OK, null, null);
        notifyResponse.onResponse(OK);
    }

    public void registerConnectStatusListener(String mac, IABleConnectStatusListener listener) {
        connectStatusListener = listener;
    }

    public void disconnectWatch(IBleWriteResponse response) {
        log("disconnectWatch");
        connected = false;
        response.onResponse(OK);
    }

    public void listenDeviceCallbackData(IBleNotifyResponse response) {
        notifyResponse = response;
    }

    public void settingFindPhoneListener(Runnable listener) {
        findPhoneListener = listener;
    }

    public void settingDeviceControlPhone(IDeviceControlPhoneModelState listener) {
        phoneControlListener = listener;
    }

    // Handshake

    public void confirmDevicePwd(IBleWriteResponse response, IDataListener<PwdData> pwdListener,
                                 IDataListener<DeviceFunctionData> functionListener,
                                 IDataListener<FunctionSocailMsgData> socialListener,
                                 IDataListener<CustomSettingData> customListener,
                                 String pwd, boolean is24Hour, DeviceTimeSetting time) {
        if (!answers(response)) return;
        log("confirmDevicePwd", pwd, is24Hour, time);
        pwdListener.onDataChange(new PwdData(deviceVersion, deviceNumber, EPwdStatus.CHECK_AND_TIME_SUCCESS));
        functionListener.onDataChange(new DeviceFunctionData(watchDays));
        socialListener.onDataChange(socialMsg);
        customListener.onDataChange(new CustomSettingData(ECustomStatus.READ_SUCCESS, customSetting));
    }

    public void syncPersonInfo(IBleWriteResponse response, IDataListener<EOprateStauts> listener, PersonInfoData info) {
        if (!answers(response)) return;
        log("syncPersonInfo", info);
        listener.onDataChange(EOprateStauts.OPRATE_SUCCESS);
    }

    public void settingDeviceLanguage(IBleWriteResponse response, IDataListener<ELanguage> listener, ELanguage language) {
        if (!answers(response)) return;
        log("settingDeviceLanguage", language);
        listener.onDataChange(language);
    }

    // Records

    public void readSportModelOrigin(IBleWriteResponse response, ISportModelOriginListener listener) {
        if (!answers(response)) return;
        log("readSportModelOrigin");
        List<SportModelOriginHeadData> heads = new ArrayList<>(sportSessions);
        for (int i = 0; i < heads.size(); i++) {
            listener.onHeadChangeListListener(heads.get(i));
            listener.onReadOriginProgress((i + 1f) / heads.size());
        }
        if (!sportMinutes.isEmpty()) {
            listener.onItemChangeListListener(new ArrayList<>(sportMinutes));
        }
        listener.onReadOriginComplete();
    }

    public void readSleepData(IBleWriteResponse response, ISleepDataListener listener, int days) {
        if (!answers(response)) return;
        log("readSleepData", days);
        List<SleepData> records = new ArrayList<>(sleepRecords);
        for (int i = 0; i < records.size(); i++) {
            listener.onSleepDataChange(records.get(i));
            listener.onSleepProgress((i + 1f) / records.size());
        }
        listener.onReadSleepComplete();
    }

    public void readOriginData(IBleWriteResponse response, IOriginDataListener listener, int days) {
        if (!answers(response)) return;
        log("readOriginData", days);
        List<OriginHalfHourData> records = new ArrayList<>(halfHourRecords);
        for (int i = 0; i < records.size(); i++) {
            listener.onOringinHalfHourDataChange(records.get(i));
            listener.onReadOriginProgress((i + 1f) / records.size());
        }
        listener.onReadOriginComplete();
    }

    public void readSportStep(IBleWriteResponse response, ISportDataListener listener) {
        if (!answers(response)) return;
        log("readSportStep");
        listener.onSportDataChange(todaySport);
    }

    public void readBattery(IBleWriteResponse response, IDataListener<BatteryData> listener) {
        if (!answers(response)) return;
        log("readBattery");
        listener.onDataChange(battery);
    }

    // Measurements

    public void startDetectHeart(IBleWriteResponse response, IDataListener<HeartData> listener) {
        if (!answers(response)) return;
        log("startDetectHeart");
        heartDetecting = true;
        for (HeartData reading : new ArrayList<>(heartReadings)) {
            if (!heartDetecting) {
                break;
            }
            listener.onDataChange(reading);
        }
    }

    public void stopDetectHeart(IBleWriteResponse response) {
        if (!answers(response)) return;
        log("stopDetectHeart");
        heartDetecting = false;
    }

    public void startDetectBP(IBleWriteResponse response, IDataListener<BpData> listener, EBPDetectModel model) {
        if (!answers(response)) return;
        log("startDetectBP", model);
        bpDetecting = true;
        for (BpData reading : new ArrayList<>(bpReadings)) {
            if (!bpDetecting) {
                break;
            }
            listener.onDataChange(reading);
        }
    }

    public void stopDetectBP(IBleWriteResponse response, EBPDetectModel model) {
        if (!answers(response)) return;
        log("stopDetectBP", model);
        bpDetecting = false;
    }

    // Alarms

    public void readAlarm2(IBleWriteResponse response, IDataListener<AlarmData2> listener) {
        if (!answers(response)) return;
        log("readAlarm2");
        listener.onDataChange(new AlarmData2(EMultiAlarmOprate.READ_SUCCESS, alarmCopies()));
    }

    public void addAlarm2(IBleWriteResponse response, IDataListener<AlarmData2> listener, Alarm2Setting setting) {
        if (!answers(response)) return;
        log("addAlarm2", setting);
        synchronized (alarms) {
            int id = 1;
            for (Alarm2Setting alarm : alarms) {
                id = Math.max(id, alarm.alarmId + 1);
            }
            Alarm2Setting stored = copy(setting);
            stored.alarmId = id;
            alarms.add(stored);
        }
        listener.onDataChange(new AlarmData2(EMultiAlarmOprate.SETTING_SUCCESS, alarmCopies()));
    }

    public void modifyAlarm2(IBleWriteResponse response, IDataListener<AlarmData2> listener, Alarm2Setting setting) {
        if (!answers(response)) return;
        log("modifyAlarm2", setting);
        synchronized (alarms) {
            for (int i = 0; i < alarms.size(); i++) {
                if (alarms.get(i).alarmId == setting.alarmId) {
                    alarms.set(i, copy(setting));
                }
            }
        }
        listener.onDataChange(new AlarmData2(EMultiAlarmOprate.SETTING_SUCCESS, alarmCopies()));
    }

    public void deleteAlarm2(IBleWriteResponse response, IDataListener<AlarmData2> listener, Alarm2Setting setting) {
        if (!answers(response)) return;
        log("deleteAlarm2", setting.alarmId);
        synchronized (alarms) {
            for (int i = alarms.size() - 1; i >= 0; i--) {
                if (alarms.get(i).alarmId == setting.alarmId) {
                    alarms.remove(i);
                }
            }
        }
        listener.onDataChange(new AlarmData2(EMultiAlarmOprate.CLEAR_SUCCESS, alarmCopies()));
    }

    private List<Alarm2Setting> alarmCopies() {
        List<Alarm2Setting> list = new ArrayList<>();
        synchronized (alarms) {
            for (Alarm2Setting alarm : alarms) {
                list.add(copy(alarm));
            }
        }
        return list;
    }

    private static Alarm2Setting copy(Alarm2Setting source) {
        Alarm2Setting alarm = new Alarm2Setting();
        alarm.alarmId = source.alarmId;
        alarm.isOpen = source.isOpen;
        alarm.alarmHour = source.alarmHour;
        alarm.alarmMinute = source.alarmMinute;
        alarm.scene = source.scene;
        alarm.repeatStatus = source.repeatStatus;
        alarm.unRepeatDate = source.unRepeatDate;
        return alarm;
    }

    // Settings

    public void readCustomSetting(IBleWriteResponse response, IDataListener<CustomSettingData> listener) {
        if (!answers(response)) return;
        log("readCustomSetting");
        listener.onDataChange(new CustomSettingData(ECustomStatus.READ_SUCCESS, customSetting));
    }

    public void changeCustomSetting(IBleWriteResponse response, IDataListener<CustomSettingData> listener, CustomSetting setting) {
        if (!answers(response)) return;
        log("changeCustomSetting", setting);
        customSetting = setting;
        listener.onDataChange(new CustomSettingData(ECustomStatus.SETTING_SUCCESS, setting));
    }

    public void readLowPower(IBleWriteResponse response, IDataListener<LowPowerData> listener) {
        if (!answers(response)) return;
        log("readLowPower");
        listener.onDataChange(new LowPowerData(ECustomStatus.READ_SUCCESS.ordinal(), lowPower ? 1 : 0));
    }

    public void settingLowpower(IBleWriteResponse response, IDataListener<LowPowerData> listener, boolean open) {
        if (!answers(response)) return;
        log("settingLowpower", open);
        lowPower = open;
        listener.onDataChange(new LowPowerData(ECustomStatus.SETTING_SUCCESS.ordinal(), open ? 1 : 0));
    }

    public void readScreenLight(IBleWriteResponse response, IDataListener<ScreenLightData> listener) {
        if (!answers(response)) return;
        log("readScreenLight");
        listener.onDataChange(new ScreenLightData(screenSetting));
    }

    public void settingScreenLight(IBleWriteResponse response, IDataListener<ScreenLightData> listener, ScreenSetting setting) {
        if (!answers(response)) return;
        log("settingScreenLight", setting);
        screenSetting = setting;
        listener.onDataChange(new ScreenLightData(setting));
    }

    public void readScreenStyle(IBleWriteResponse response, IDataListener<ScreenStyleData> listener) {
        if (!answers(response)) return;
        log("readScreenStyle");
        listener.onDataChange(new ScreenStyleData(EScreenStyle.READ_SUCCESS, screenStyle));
    }

    public void settingScreenStyle(IBleWriteResponse response, IDataListener<ScreenStyleData> listener, int style) {
        if (!answers(response)) return;
        log("settingScreenStyle", style);
        screenStyle = style;
        listener.onDataChange(new ScreenStyleData(EScreenStyle.SETTING_SUCCESS, style));
    }

    public void readScreenLightTime(IBleWriteResponse response, IDataListener<ScreenLightTimeData> listener) {
        if (!answers(response)) return;
        log("readScreenLightTime");
        listener.onDataChange(new ScreenLightTimeData(EScreenLightTime.READ_SUCCESS, screenLightSeconds));
    }

    public void setScreenLightTime(IBleWriteResponse response, IDataListener<ScreenLightTimeData> listener, int seconds) {
        if (!answers(response)) return;
        log("setScreenLightTime", seconds);
        screenLightSeconds = seconds;
        listener.onDataChange(new ScreenLightTimeData(EScreenLightTime.SETTING_SUCCESS, seconds));
    }

    public void readNightTurnWriste(IBleWriteResponse response, IDataListener<NightTurnWristeData> listener) {
        if (!answers(response)) return;
        log("readNightTurnWriste");
        listener.onDataChange(new NightTurnWristeData(ENightTurnWristeStatus.SUCCESS, nightTurnWrist));
    }

    public void settingNightTurnWriste(IBleWriteResponse response, IDataListener<NightTurnWristeData> listener, NightTurnWristSetting setting) {
        if (!answers(response)) return;
        log("settingNightTurnWriste", setting);
        nightTurnWrist = setting;
        listener.onDataChange(new NightTurnWristeData(ENightTurnWristeStatus.SUCCESS, setting));
    }

    public void readLongSeat(IBleWriteResponse response, IDataListener<LongSeatData> listener) {
        if (!answers(response)) return;
        log("readLongSeat");
        listener.onDataChange(new LongSeatData(ELongSeatStatus.READ_SUCCESS, longSeat.isOpen, longSeat.threshold));
    }

    public void settingLongSeat(IBleWriteResponse response, LongSeatSetting setting, IDataListener<LongSeatData> listener) {
        if (!answers(response)) return;
        log("settingLongSeat", setting);
        longSeat = setting;
        listener.onDataChange(new LongSeatData(setting.isOpen ? ELongSeatStatus.OPEN_SUCCESS : ELongSeatStatus.CLOSE_SUCCESS,
                setting.isOpen, setting.threshold));
    }

    public void readHeartWarning(IBleWriteResponse response, IDataListener<HeartWaringData> listener) {
        if (!answers(response)) return;
        log("readHeartWarning");
        listener.onDataChange(new HeartWaringData(EHeartWaringStatus.READ_SUCCESS, heartWarning));
    }

    public void settingHeartWarning(IBleWriteResponse response, IDataListener<HeartWaringData> listener, HeartWaringSetting setting) {
        if (!answers(response)) return;
        log("settingHeartWarning", setting);
        heartWarning = setting;
        listener.onDataChange(new HeartWaringData(setting.isOpen() ? EHeartWaringStatus.OPEN_SUCCESS : EHeartWaringStatus.CLOSE_SUCCESS, setting));
    }

    public void readDetectBP(IBleWriteResponse response, IDataListener<BpSettingData> listener) {
        if (!answers(response)) return;
        log("readDetectBP");
        listener.onDataChange(bpSettingData(bpSetting));
    }

    public void settingDetectBP(IBleWriteResponse response, IDataListener<BpSettingData> listener, BpSetting setting) {
        if (!answers(response)) return;
        log("settingDetectBP", setting);
        bpSetting = setting;
        listener.onDataChange(bpSettingData(setting));
    }

    private static BpSettingData bpSettingData(BpSetting setting) {
        EBPDetectModel model = setting.isPrivate ? EBPDetectModel.DETECT_MODEL_PRIVATE : EBPDetectModel.DETECT_MODEL_PUBLIC;
        return new BpSettingData(EBPStatus.READ_SUCCESS, model, setting.high, setting.low);
    }

    public void readCountDown(IBleWriteResponse response, IDataListener<CountDownData> listener) {
        if (!answers(response)) return;
        log("readCountDown");
        listener.onDataChange(countDownData(countDown));
    }

    public void settingCountDown(IBleWriteResponse response, CountDownSetting setting, IDataListener<CountDownData> listener) {
        if (!answers(response)) return;
        log("settingCountDown", setting);
        countDown = setting;
        listener.onDataChange(countDownData(setting));
    }

    private static CountDownData countDownData(CountDownSetting setting) {
        return new CountDownData(true, setting.display, setting.seconds, 0, false,
                setting.isStop ? ECountDownStatus.COUNT_END : ECountDownStatus.COUNT_ING);
    }

    public void settingWomenState(IBleWriteResponse response, IDataListener<WomenData> listener, WomenSetting setting) {
        if (!answers(response)) return;
        log("settingWomenState", setting);
        listener.onDataChange(new WomenData(EWomenOprateStatus.SETTING_SUCCESS));
    }

    public void settingFindDevice(IBleWriteResponse response, IDataListener<FindDeviceData> listener, boolean open) {
        if (!answers(response)) return;
        log("settingFindDevice", open);
        listener.onDataChange(new FindDeviceData(open ? EFindDeviceStatus.OPEN_SUCCESS : EFindDeviceStatus.CLOSE_SUCCESS));
    }

    // Phone and messages

    public void settingSocialMsg(IBleWriteResponse response, IDataListener<FunctionSocailMsgData> listener, FunctionSocailMsgData data) {
        if (!answers(response)) return;
        log("settingSocialMsg", data);
        socialMsg = data;
        listener.onDataChange(data);
    }

    public void sendSocialMsgContent(IBleWriteResponse response, ContentPhoneSetting content) {
        if (!answers(response)) return;
        log("sendSocialMsgContent", content);
    }

    public void sendSocialMsgContent(IBleWriteResponse response, ContentSmsSetting content) {
        if (!answers(response)) return;
        log("sendSocialMsgContent", content);
    }

    public void sendSocialMsgContent(IBleWriteResponse response, ContentSocailSetting content) {
        if (!answers(response)) return;
        log("sendSocialMsgContent", content);
    }

    public void offhookOrIdlePhone(IBleWriteResponse response) {
        if (!answers(response)) return;
        log("offhookOrIdlePhone");
    }

    // Camera and sport mode

    public void startCamera(IBleWriteResponse response, IDataListener<ECameraStatus> listener) {
        if (!answers(response)) return;
        log("startCamera");
        cameraListener = listener;
        listener.onDataChange(ECameraStatus.OPEN_SUCCESS);
    }

    public void stopCamera(IBleWriteResponse response, IDataListener<ECameraStatus> listener) {
        if (!answers(response)) return;
        log("stopCamera");
        cameraListener = null;
        listener.onDataChange(ECameraStatus.CLOSE_SUCCESS);
    }

    public void startSportModel(IBleWriteResponse response, IDataListener<SportModelStateData> listener) {
        if (!answers(response)) return;
        log("startSportModel");
        startSport(listener);
    }

    public void startMultSportModel(IBleWriteResponse response, IDataListener<SportModelStateData> listener, SportModelSetting setting) {
        if (!answers(response)) return;
        log("startMultSportModel", setting);
        startSport(listener);
    }

    private void startSport(IDataListener<SportModelStateData> listener) {
        if (sportRunning) {
            listener.onDataChange(new SportModelStateData(ESportModelStateStauts.DEVICE_HAD_START_BEFORE, null));
        } else {
            sportRunning = true;
            listener.onDataChange(new SportModelStateData(ESportModelStateStauts.DEVICE_FREE, ECheckWear.OPEN_SUCCESS));
        }
    }

    public void stopSportModel(IBleWriteResponse response, IDataListener<SportModelStateData> listener) {
        if (!answers(response)) return;
        log("stopSportModel");
        sportRunning = false;
        listener.onDataChange(new SportModelStateData(ESportModelStateStauts.DEVICE_FREE, ECheckWear.CLOSE_SUCCESS));
    }
}
