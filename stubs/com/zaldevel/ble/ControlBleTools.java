// Stand-in for the Zaldevel watch SDK: the watch itself; remembers what the app writes, reports what tests put in the lists.
package com.zaldevel.ble;

import android.content.Context;
import android.util.Log;

import com.zaldevel.ble.bean.*;
import com.zaldevel.ble.callback.*;
import com.zaldevel.ble.parsing.ParsingStateManager;
import com.zaldevel.ble.parsing.SendCmdState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ControlBleTools {
    private static final String TAG = "watch";
    private static ControlBleTools instance;

    // Records the watch would report; empty until a test or run fills them.
    public static final List<ScanDeviceBean> scanResults = new ArrayList<>();
    public static final List<DailyBean> dailyData = new ArrayList<>();
    public static final List<SleepBean> sleepData = new ArrayList<>();
    public static final List<ContinuousHeartRateBean> continuousHeartRates = new ArrayList<>();
    public static final List<OfflineHeartRateBean> offlineHeartRates = new ArrayList<>();
    public static final List<ContinuousBloodOxygenBean> continuousBloodOxygens = new ArrayList<>();
    public static final List<OfflineBloodOxygenBean> offlineBloodOxygens = new ArrayList<>();
    public static final List<EffectiveStandingBean> standings = new ArrayList<>();
    public static final List<ContinuousTemperatureBean> continuousTemperatures = new ArrayList<>();
    public static final List<OfflineTemperatureDataBean> offlineTemperatures = new ArrayList<>();
    public static final List<DevSportInfoBean> sports = new ArrayList<>();
    public static final List<ClockInfoBean> clocks = new ArrayList<>();
    public static DeviceInfoBean deviceInfo;
    public static DeviceBatteryValueBean battery;

    public Context mContext;
    private BleStateCallBack bleStateCallBack;
    private final Map<String, Object> settings = new HashMap<>();
    private boolean connected;
    private boolean bound;
    private String mac = "";

    public static synchronized ControlBleTools getInstance() {
        if (instance == null) {
            instance = new ControlBleTools();
        }
        return instance;
    }

    private static void log(String command, Object... values) {
        Log.i(TAG, command + " " + Arrays.deepToString(values));
    }

    private static void ok(ParsingStateManager.SendCmdStateListener listener) {
        if (listener != null) {
            listener.onState(SendCmdState.SUCCEED);
        }
    }

    /**
     * Stores the value under its key and reports SUCCEED at once, whatever the value is. Nothing
     * is sent anywhere, so a write here cannot fail or time out the way a Bluetooth command to a
     * watch can.
     */
    private void write(String key, Object value, ParsingStateManager.SendCmdStateListener listener) {
        log(key, value);
        settings.put(key, value);
        ok(listener);
    }

    /**
     * Returns the value last written under the key in this process, or the given default when none
     * was written. The listener hears SUCCEED before the value reaches the caller.
     */
    @SuppressWarnings("unchecked")
    private <T> T read(String key, T empty, ParsingStateManager.SendCmdStateListener listener) {
        log("get " + key);
        ok(listener);
        return settings.containsKey(key) ? (T) settings.get(key) : empty;
    }

    private static SettingMenuCallBack menu() {
        return CallBackUtils.settingMenuCallBack;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void release() {
        log("release");
        connected = false;
    }

    public void setBleStateCallBack(BleStateCallBack callBack) {
        bleStateCallBack = callBack;
    }

    private void state(int state) {
        if (bleStateCallBack != null) {
            bleStateCallBack.onConnectState(state);
        }
    }

    /**
     * Fires state 1 and then state 2 to the callback before returning, with no Bluetooth link, and
     * ignores the name. No path here reports a failed or timed-out connection.
     */
    public void connect(String name, String address) {
        log("connect", name, address);
        mac = address;
        state(1);
        connected = true;
        state(2);
    }

    public void disconnect() {
        log("disconnect", mac);
        if (connected) {
            connected = false;
            state(0);
        }
    }

    public boolean isConnect() {
        return connected;
    }

    public String getCurrentDeviceMac() {
        return mac;
    }

    public void startScanDevice(ScanDeviceCallBack callBack) {
        log("startScanDevice");
        // Hands only what was put into scanResults to the callback, all within this call. The loop
        // goes over a copy, so the callback may change scanResults while it runs.
        for (ScanDeviceBean bean : new ArrayList<>(scanResults)) {
            callBack.onBleScan(bean);
        }
    }

    public void stopScanDevice() {
        log("stopScanDevice");
    }

    public void requestDeviceBindState(ParsingStateManager.SendCmdStateListener listener) {
        log("requestDeviceBindState");
        ok(listener);
        if (CallBackUtils.requestDeviceBindStateCallBack != null) {
            CallBackUtils.requestDeviceBindStateCallBack.onBindState(bound);
        }
    }

    public void bindDevice(ParsingStateManager.SendCmdStateListener listener) {
        log("bindDevice", mac);
        ok(listener);
        if (CallBackUtils.bindDeviceStateCallBack != null) {
            BindDeviceBean bean = new BindDeviceBean();
            bean.mac = mac;
            bean.deviceVerify = true;
            CallBackUtils.bindDeviceStateCallBack.onDeviceInfo(bean);
        }
    }

    public void sendAppBindResult(String userId, ParsingStateManager.SendCmdStateListener listener) {
        log("sendAppBindResult", userId);
        bound = true;
        ok(listener);
    }

    public void unbindDevice(ParsingStateManager.SendCmdStateListener listener) {
        log("unbindDevice", mac);
        bound = false;
        ok(listener);
        disconnect();
    }

    public void setTime(long time, boolean is12Hour, ParsingStateManager.SendCmdStateListener listener) {
        write("time", new Object[]{time, is12Hour}, listener);
    }

    public void setLanguage(int language, ParsingStateManager.SendCmdStateListener listener) {
        write("language", language, listener);
    }

    public void setUserInformation(int distanceUnit, int temperatureUnit, UserInfo userInfo, ParsingStateManager.SendCmdStateListener listener) {
        settings.put("distanceUnit", distanceUnit);
        settings.put("temperatureUnit", temperatureUnit);
        write("userInformation", userInfo, listener);
    }

    public void setDistanceUnit(int unit, ParsingStateManager.SendCmdStateListener listener) {
        write("distanceUnit", unit, listener);
    }

    public void setTemperatureUnit(int unit, ParsingStateManager.SendCmdStateListener listener) {
        write("temperatureUnit", unit, listener);
    }

    public void getDeviceInfo(ParsingStateManager.SendCmdStateListener listener) {
        log("getDeviceInfo");
        ok(listener);
        if (deviceInfo != null && CallBackUtils.deviceInfoCallBack != null) {
            CallBackUtils.deviceInfoCallBack.onDeviceInfo(deviceInfo);
        }
    }

    public void getDeviceBattery(ParsingStateManager.SendCmdStateListener listener) {
        log("getDeviceBattery");
        ok(listener);
        if (battery != null && CallBackUtils.deviceBatteryReportingCallBack != null) {
            CallBackUtils.deviceBatteryReportingCallBack.onBatteryReporting(battery);
        }
    }

    public void getDailyHistoryData(ParsingStateManager.SendCmdStateListener listener) {
        log("getDailyHistoryData");
        ok(listener);
        FitnessDataCallBack cb = CallBackUtils.fitnessDataCallBack;
        if (cb == null) {
            return;
        }
        for (DailyBean bean : new ArrayList<>(dailyData)) cb.onDailyData(bean);
        for (SleepBean bean : new ArrayList<>(sleepData)) cb.onSleepData(bean);
        for (ContinuousHeartRateBean bean : new ArrayList<>(continuousHeartRates)) cb.onContinuousHeartRateData(bean);
        for (OfflineHeartRateBean bean : new ArrayList<>(offlineHeartRates)) cb.onOfflineHeartRateData(bean);
        for (ContinuousBloodOxygenBean bean : new ArrayList<>(continuousBloodOxygens)) cb.onContinuousBloodOxygenData(bean);
        for (OfflineBloodOxygenBean bean : new ArrayList<>(offlineBloodOxygens)) cb.onOfflineBloodOxygenData(bean);
        for (EffectiveStandingBean bean : new ArrayList<>(standings)) cb.onEffectiveStandingData(bean);
        for (ContinuousTemperatureBean bean : new ArrayList<>(continuousTemperatures)) cb.onContinuousTemperatureData(bean);
        for (OfflineTemperatureDataBean bean : new ArrayList<>(offlineTemperatures)) cb.onOfflineTemperatureData(bean);
        cb.onProgress(1, 1);
    }

    public void getFitnessSportIdsData(ParsingStateManager.SendCmdStateListener listener) {
        log("getFitnessSportIdsData");
        ok(listener);
        List<DevSportInfoBean> list = new ArrayList<>(sports);
        if (CallBackUtils.sportCallBack != null) {
            for (DevSportInfoBean bean : list) CallBackUtils.sportCallBack.onDevSportInfo(bean);
        }
        if (CallBackUtils.sportParsingProgressCallBack != null) {
            CallBackUtils.sportParsingProgressCallBack.onProgress(list.size(), list.size());
        }
    }

    public void syncMusicInfo(MusicInfoBean bean, ParsingStateManager.SendCmdStateListener listener) {
        write("musicInfo", bean, listener);
    }

    public void setPowerSaving(boolean on, ParsingStateManager.SendCmdStateListener listener) {
        write("powerSaving", on, listener);
    }

    public void getPowerSaving(ParsingStateManager.SendCmdStateListener listener) {
        boolean on = read("powerSaving", false, listener);
        if (menu() != null) menu().onPowerSavingResult(on);
    }

    public void setScreenSetting(ScreenSettingBean bean, ParsingStateManager.SendCmdStateListener listener) {
        write("screenSetting", bean, listener);
    }

    public void getScreenSetting(ParsingStateManager.SendCmdStateListener listener) {
        ScreenSettingBean bean = read("screenSetting", new ScreenSettingBean(), listener);
        if (menu() != null) menu().onScreenSettingResult(bean);
    }

    public void setWristScreen(WristScreenBean bean, ParsingStateManager.SendCmdStateListener listener) {
        write("wristScreen", bean, listener);
    }

    public void getWristScreen(ParsingStateManager.SendCmdStateListener listener) {
        WristScreenBean bean = read("wristScreen", new WristScreenBean(), listener);
        if (menu() != null) menu().onWristScreenResult(bean);
    }

    public void setDoNotDisturbMode(DoNotDisturbModeBean bean, ParsingStateManager.SendCmdStateListener listener) {
        write("doNotDisturbMode", bean, listener);
    }

    public void getDoNotDisturbMode(ParsingStateManager.SendCmdStateListener listener) {
        DoNotDisturbModeBean bean = read("doNotDisturbMode", new DoNotDisturbModeBean(), listener);
        if (menu() != null) menu().onDoNotDisturbModeResult(bean);
    }

    public void setHeartRateMonitor(HeartRateMonitorBean bean, ParsingStateManager.SendCmdStateListener listener) {
        write("heartRateMonitor", bean, listener);
    }

    public void getHeartRateMonitor(ParsingStateManager.SendCmdStateListener listener) {
        HeartRateMonitorBean bean = read("heartRateMonitor", new HeartRateMonitorBean(), listener);
        if (menu() != null) menu().onHeartRateMonitorResult(bean);
    }

    public void getMedicationReminder(ParsingStateManager.SendCmdStateListener listener) {
        CommonReminderBean bean = read("medicationReminder", new CommonReminderBean(), listener);
        if (menu() != null) menu().onMedicationReminderResult(bean);
    }

    public void getDrinkWaterReminder(ParsingStateManager.SendCmdStateListener listener) {
        CommonReminderBean bean = read("drinkWaterReminder", new CommonReminderBean(), listener);
        if (menu() != null) menu().onDrinkWaterReminderResult(bean);
    }

    public void getSedentaryReminder(ParsingStateManager.SendCmdStateListener listener) {
        CommonReminderBean bean = read("sedentaryReminder", new CommonReminderBean(), listener);
        if (menu() != null) menu().onSedentaryReminderResult(bean);
    }

    public void getClockInfoList(ParsingStateManager.SendCmdStateListener listener) {
        log("getClockInfoList");
        ok(listener);
        if (menu() != null) menu().onClockInfoResult(new ArrayList<>(clocks), clocks.size());
    }

    public void getDeviceVibrationIntensity(ParsingStateManager.SendCmdStateListener listener) {
        int intensity = read("vibrationIntensity", 0, listener);
        if (menu() != null) menu().onVibrationResult(intensity);
    }

    public void sendFindWear(ParsingStateManager.SendCmdStateListener listener) {
        log("sendFindWear");
        ok(listener);
    }

    public void sendPhonePhotogragh(int mode, Consumer<SendCmdState> listener) {
        log("sendPhonePhotogragh", mode);
        if (listener != null) {
            listener.accept(SendCmdState.SUCCEED);
        }
    }

    public void sendSystemNotification(int type, String phoneNumber, String title, String text, ParsingStateManager.SendCmdStateListener listener) {
        log("sendSystemNotification", type, phoneNumber, title, text);
        ok(listener);
    }

    public void sendAppNotification(String appName, String packageName, String title, String text, String subText, ParsingStateManager.SendCmdStateListener listener) {
        log("sendAppNotification", appName, packageName, title, text, subText);
        ok(listener);
    }

    public void getDeviceLargeFileState(boolean force, String version, String md5, DeviceLargeFileStatusListener listener) {
        log("getDeviceLargeFileState", force, version, md5);
        listener.onSuccess(DeviceWatchFaceFileStatusListener.PrepareStatus.READY.getState(), DeviceWatchFaceFileStatusListener.PrepareStatus.READY.name());
    }

    public void getDeviceWatchFace(String id, int size, boolean force, DeviceWatchFaceFileStatusListener listener) {
        log("getDeviceWatchFace", id, size, force);
        listener.onSuccess(DeviceWatchFaceFileStatusListener.PrepareStatus.READY.getState(), DeviceWatchFaceFileStatusListener.PrepareStatus.READY.name());
    }

    /**
     * Reports the whole length as sent and then success, within this call and without sending the
     * bytes. A null data array throws here when its length is logged.
     */
    public void startUploadBigData(String type, byte[] data, boolean resume, UploadBigDataListener listener) {
        log("startUploadBigData", type, data.length, resume);
        listener.onProgress(data.length, data.length);
        listener.onSuccess();
    }
    public void getPhysiologicalCycle(ParsingStateManager.SendCmdStateListener listener) {
        log("get physiologicalCycle");
        ok(listener);
    }

    public void getRealTimeHeartRateConfig(ParsingStateManager.SendCmdStateListener listener) {
        log("get realTimeHeartRateConfig");
        ok(listener);
    }

    public void getEventInfoList(ParsingStateManager.SendCmdStateListener listener) {
        log("get eventInfoList");
        ok(listener);
    }

    public void getOverlayScreen(ParsingStateManager.SendCmdStateListener listener) {
        boolean on = read("overlayScreen", false, listener);
        if (menu() != null) menu().onOverlayScreenResult(on);
    }

    public void getScreenDisplay(ParsingStateManager.SendCmdStateListener listener) {
        ScreenDisplayBean bean = read("screenDisplay", new ScreenDisplayBean(), listener);
        if (menu() != null) menu().onScreenDisplayResult(bean);
    }

    public void getWashHandReminder(ParsingStateManager.SendCmdStateListener listener) {
        CommonReminderBean bean = read("washHandReminder", new CommonReminderBean(), listener);
        if (menu() != null) menu().onWashHandReminderResult(bean);
    }

    public void getHaveMealsReminder(ParsingStateManager.SendCmdStateListener listener) {
        CommonReminderBean bean = read("haveMealsReminder", new CommonReminderBean(), listener);
        if (menu() != null) menu().onHaveMealsReminderResult(bean);
    }

    public void getClassicBluetoothState(ParsingStateManager.SendCmdStateListener listener) {
        ClassicBluetoothStateBean bean = read("classicBluetoothState", new ClassicBluetoothStateBean(), listener);
        if (menu() != null) menu().onClassicBleStateSetting(bean);
    }

    public void getContinuousTemperature(ParsingStateManager.SendCmdStateListener listener) {
        BodyTemperatureSettingBean bean = read("continuousTemperature", new BodyTemperatureSettingBean(), listener);
        if (menu() != null) menu().onBodyTemperatureSettingResult(bean);
    }

    public void getSchoolMode(ParsingStateManager.SendCmdStateListener listener) {
        SchoolBean bean = read("schoolMode", new SchoolBean(), listener);
        if (menu() != null) menu().onSchoolModeResult(bean);
    }

    public void getScheduleReminder(ParsingStateManager.SendCmdStateListener listener) {
        SchedulerBean bean = read("scheduleReminder", new SchedulerBean(), listener);
        if (menu() != null) menu().onSchedulerResult(bean);
    }

    public void getSleepMode(ParsingStateManager.SendCmdStateListener listener) {
        SleepModeBean bean = read("sleepMode", new SleepModeBean(), listener);
        if (menu() != null) menu().onSleepModeResult(bean);
    }

    public void getPressureMode(ParsingStateManager.SendCmdStateListener listener) {
        PressureModeBean bean = read("pressureMode", new PressureModeBean(), listener);
        if (menu() != null) menu().onPressureModeResult(bean);
    }

    public void getNotificationSettings(ParsingStateManager.SendCmdStateListener listener) {
        NotificationSettingsBean bean = read("notificationSettings", new NotificationSettingsBean(), listener);
        if (menu() != null) menu().onNotificationSetting(bean);
    }

    public void getWorldClockList(ParsingStateManager.SendCmdStateListener listener) {
        log("get worldClockList");
        ok(listener);
    }

    public void getContinuousBloodOxygenSettings(ParsingStateManager.SendCmdStateListener listener) {
        ContinuousBloodOxygenSettingsBean bean = read("continuousBloodOxygenSettings", new ContinuousBloodOxygenSettingsBean(), listener);
        if (menu() != null) menu().onContinuousBloodOxygenSetting(bean);
    }

    public void getFindWearSettings(ParsingStateManager.SendCmdStateListener listener) {
        FindWearSettingsBean bean = read("findWearSettings", new FindWearSettingsBean(), listener);
        if (menu() != null) menu().onFindWearSettings(bean);
    }

    public void getRapidEyeMovement(ParsingStateManager.SendCmdStateListener listener) {
        boolean on = read("rapidEyeMovement", false, listener);
        if (menu() != null) menu().onRapidEyeMovementResult(on);
    }

    public void getMotionRecognition(ParsingStateManager.SendCmdStateListener listener) {
        log("get motionRecognition");
        ok(listener);
    }

    public void nativeMethodAssignMTU(int mtu) {
        log("assignMTU", mtu);
    }

    public void nativeMethodSetCurrentDeviceName(String name) {
        log("setCurrentDeviceName", name);
    }

    public void nativeMethodBreakpointFromPiece(int piece) {
        log("breakpointFromPiece", piece);
    }

    public void nativeMethodGetMtu(ParsingStateManager.SendCmdStateListener listener) {
        log("getMtu");
        ok(listener);
    }

    public void setClockInfoList(List<ClockInfoBean> list, ParsingStateManager.SendCmdStateListener listener) {
        log("setClockInfoList", list.size());
        clocks.clear();
        clocks.addAll(list);
        ok(listener);
    }

    public void setDeviceVibrationIntensity(int intensity, ParsingStateManager.SendCmdStateListener listener) {
        write("vibrationIntensity", intensity, listener);
    }

    public void setAppWeatherSwitch(boolean on, ParsingStateManager.SendCmdStateListener listener) {
        write("appWeatherSwitch", on, listener);
    }

    public void sendWeatherDailyForecast(WeatherDayBean bean, ParsingStateManager.SendCmdStateListener listener) {
        log("sendWeatherDailyForecast", bean.cityName, bean.list.size());
        ok(listener);
    }

    public void sendWeatherPreHour(WeatherPerHourBean bean, ParsingStateManager.SendCmdStateListener listener) {
        log("sendWeatherPreHour", bean.cityName, bean.list.size());
        ok(listener);
    }
}
