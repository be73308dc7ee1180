// Stand-in for the CRP watch SDK: the link to a watch; commands are logged under "watch", answers come on a background thread from what the app wrote or from the static lists below.
package com.caltenex.ble.conn;

import android.graphics.Bitmap;
import android.util.Log;

import com.caltenex.ble.conn.bean.CRPAlarmInfo;
import com.caltenex.ble.conn.bean.CRPContactConfigInfo;
import com.caltenex.ble.conn.bean.CRPContactInfo;
import com.caltenex.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.caltenex.ble.conn.bean.CRPElectronicCardCountInfo;
import com.caltenex.ble.conn.bean.CRPElectronicCardInfo;
import com.caltenex.ble.conn.bean.CRPFirmwareVersionInfo;
import com.caltenex.ble.conn.bean.CRPFutureWeatherInfo;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPHistoryTrainingInfo;
import com.caltenex.ble.conn.bean.CRPMessageInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPPhysiologcalPeriodInfo;
import com.caltenex.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.caltenex.ble.conn.bean.CRPSifliSupportWatchFaceInfo;
import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.bean.CRPStepsCategoryInfo;
import com.caltenex.ble.conn.bean.CRPTodayWeatherInfo;
import com.caltenex.ble.conn.bean.CRPTrainingInfo;
import com.caltenex.ble.conn.bean.CRPUserInfo;
import com.caltenex.ble.conn.bean.CRPWatchFaceBackgroundInfo;
import com.caltenex.ble.conn.bean.CRPWatchFaceInfo;
import com.caltenex.ble.conn.bean.CRPWatchFaceLayoutInfo;
import com.caltenex.ble.conn.callback.CRPAlarmCallback;
import com.caltenex.ble.conn.callback.CRPAvailableStorageCallback;
import com.caltenex.ble.conn.callback.CRPContactConfigCallback;
import com.caltenex.ble.conn.callback.CRPDeviceDisplayTimeCallback;
import com.caltenex.ble.conn.callback.CRPDeviceDrinkWaterPeriodCallback;
import com.caltenex.ble.conn.callback.CRPDeviceFirmwareVersionCallback;
import com.caltenex.ble.conn.callback.CRPDeviceMaxHeartRateCallback;
import com.caltenex.ble.conn.callback.CRPDeviceNewFirmwareVersionCallback;
import com.caltenex.ble.conn.callback.CRPDevicePeriodTimeCallback;
import com.caltenex.ble.conn.callback.CRPDeviceQuickViewCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderPeriodCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSupportWatchFaceCallback;
import com.caltenex.ble.conn.callback.CRPDeviceTimingMeasureHeartRateCallback;
import com.caltenex.ble.conn.callback.CRPElectronicCardCountCallback;
import com.caltenex.ble.conn.callback.CRPPhysiologcalPeriodCallback;
import com.caltenex.ble.conn.callback.CRPWatchFaceDeleteCallback;
import com.caltenex.ble.conn.listener.CRPBatterySavingChangeListener;
import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;
import com.caltenex.ble.conn.listener.CRPBloodOxygenChangeListener;
import com.caltenex.ble.conn.listener.CRPBloodPressureChangeListener;
import com.caltenex.ble.conn.listener.CRPCameraOperationListener;
import com.caltenex.ble.conn.listener.CRPContactListener;
import com.caltenex.ble.conn.listener.CRPDeviceBatteryListener;
import com.caltenex.ble.conn.listener.CRPFileTransListener;
import com.caltenex.ble.conn.listener.CRPFindPhoneListener;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.listener.CRPPhoneOperationListener;
import com.caltenex.ble.conn.listener.CRPSleepChangeListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.listener.CRPStepsCategoryChangeListener;
import com.caltenex.ble.conn.listener.CRPTrainingChangeListener;
import com.caltenex.ble.conn.listener.CRPWatchFaceTransListener;
import com.caltenex.ble.conn.type.CRPHistoryDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CRPBleConnection {
    /** Step summaries by day; a day without one answers zeros. */
    public static final Map<CRPHistoryDay, CRPStepInfo> steps = Collections.synchronizedMap(new EnumMap<>(CRPHistoryDay.class));
    /** Step lists, matched by date type. */
    public static final List<CRPStepsCategoryInfo> stepsCategories = new CopyOnWriteArrayList<>();
    /** Heart rates of a day, matched by day. */
    public static final List<CRPHeartRateInfo> heartRates = new CopyOnWriteArrayList<>();
    /** Sleep by day (TODAY is last night). */
    public static final Map<CRPHistoryDay, CRPSleepInfo> sleeps = Collections.synchronizedMap(new EnumMap<>(CRPHistoryDay.class));
    public static final List<CRPMovementHeartRateInfo> movements = new CopyOnWriteArrayList<>();
    public static final List<CRPTrainingInfo> trainings = new CopyOnWriteArrayList<>();
    /** Readings a measurement reports, in order. */
    public static final List<Integer> heartRateMeasurements = new CopyOnWriteArrayList<>();
    /** Readings as {systolic, diastolic}. */
    public static final List<int[]> bloodPressureMeasurements = new CopyOnWriteArrayList<>();
    public static final List<Integer> bloodOxygenMeasurements = new CopyOnWriteArrayList<>();
    /** The watch's own data; null battery means the watch reports none. */
    public static volatile Integer battery = null;
    public static volatile String firmwareVersion = "";
    public static volatile CRPContactConfigInfo contactConfig = null;
    public static volatile CRPElectronicCardCountInfo electronicCardCount = null;
    public static volatile int availableStorage = 0;

    private static final String TAG = "watch";
    private static final ExecutorService air = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "watch");
        thread.setDaemon(true);
        return thread;
    });

    private volatile int state = 0;

    private CRPBleConnectionStateListener connectionStateListener;
    private CRPDeviceBatteryListener deviceBatteryListener;
    private CRPStepChangeListener stepChangeListener;
    private CRPStepsCategoryChangeListener stepsCategoryListener;
    private CRPHeartRateChangeListener heartRateChangeListener;
    private CRPBloodPressureChangeListener bloodPressureChangeListener;
    private CRPBloodOxygenChangeListener bloodOxygenChangeListener;
    private CRPSleepChangeListener sleepChangeListener;
    private CRPContactListener contactListener;
    // The watch's camera, find-phone and call buttons report through these.
    public volatile CRPCameraOperationListener cameraOperationListener;
    public volatile CRPPhoneOperationListener phoneOperationListener;
    public volatile CRPFindPhoneListener findPhoneListener;
    private CRPBatterySavingChangeListener batterySavingListener;
    private CRPTrainingChangeListener trainingListener;

    // what the app wrote
    private final Map<Integer, CRPAlarmInfo> alarms = new TreeMap<>();
    private final List<CRPSifliSupportWatchFaceInfo.WatchFace> watchFaces = new ArrayList<>();
    private int nextWatchFaceId = 1;
    private boolean batterySaving;
    private boolean quickView;
    private CRPPeriodTimeInfo quickViewTime = new CRPPeriodTimeInfo(0, 0, 0, 0);
    private CRPPeriodTimeInfo doNotDisturbTime = new CRPPeriodTimeInfo(0, 0, 0, 0);
    private int displayTime;
    private int timingHeartRate;
    private int maxHeartRate;
    private boolean maxHeartRateEnabled;
    private boolean sedentaryReminder;
    private CRPSedentaryReminderPeriodInfo sedentaryReminderPeriod = new CRPSedentaryReminderPeriodInfo();
    private CRPDrinkWaterPeriodInfo drinkWaterPeriod = new CRPDrinkWaterPeriodInfo(false, 0, 0, 0, 0);
    private CRPPhysiologcalPeriodInfo physiologcalPeriod = new CRPPhysiologcalPeriodInfo();

    CRPBleConnection() {
    }

    private static void log(String command) {
        Log.d(TAG, command);
    }

    private static void answer(Runnable reply) {
        air.execute(reply);
    }

    // connection

    boolean isConnected() {
        return state == 2;
    }

    void connect() {
        state = 1;
    }

    void disconnect() {
        state = 0;
        answer(() -> {
            CRPBleConnectionStateListener listener = connectionStateListener;
            if (state == 0 && listener != null) listener.onConnectionStateChange(0);
        });
    }

    /** The watch reports connected once the app listens for it. */
    public void setConnectionStateListener(CRPBleConnectionStateListener listener) {
        // Connected is reported as soon as a listener is set while connect() has marked the link
        // as connecting, rather than when a Bluetooth link to a watch comes up; before connect()
        // or after disconnect() nothing is reported.
        connectionStateListener = listener;
        answer(() -> {
            if (state != 1) return;
            state = 2;
            if (listener != null) listener.onConnectionStateChange(2);
        });
    }

    /**
     * Only logs the command here; no Bluetooth link is held, so there is nothing to release.
     */
    public void close() {
        log("close");
    }

    public void setDeviceBatteryListener(CRPDeviceBatteryListener listener) { deviceBatteryListener = listener; }
    public void setStepChangeListener(CRPStepChangeListener listener) { stepChangeListener = listener; }
    public void setStepsCategoryListener(CRPStepsCategoryChangeListener listener) { stepsCategoryListener = listener; }
    public void setHeartRateChangeListener(CRPHeartRateChangeListener listener) { heartRateChangeListener = listener; }
    public void setBloodPressureChangeListener(CRPBloodPressureChangeListener listener) { bloodPressureChangeListener = listener; }
    public void setBloodOxygenChangeListener(CRPBloodOxygenChangeListener listener) { bloodOxygenChangeListener = listener; }
    public void setSleepChangeListener(CRPSleepChangeListener listener) { sleepChangeListener = listener; }
    public void setCameraOperationListener(CRPCameraOperationListener listener) { cameraOperationListener = listener; }
    public void setPhoneOperationListener(CRPPhoneOperationListener listener) { phoneOperationListener = listener; }
    public void setContactListener(CRPContactListener listener) { contactListener = listener; }
    public void setBatterySavingListener(CRPBatterySavingChangeListener listener) { batterySavingListener = listener; }
    public void setTrainingListener(CRPTrainingChangeListener listener) { trainingListener = listener; }
    public void setFindPhoneListener(CRPFindPhoneListener listener) { findPhoneListener = listener; }

    // device setup

    public void syncTime() { log("syncTime " + new Date()); }
    /**
     * These setup commands are only logged under the watch tag; no device receives them and no
     * state is kept, so no later query can reflect what was sent.
     */
    public void sendTimeSystem(byte timeSystem) { log("sendTimeSystem " + timeSystem); }
    public void sendDeviceVersion(byte deviceVersion) { log("sendDeviceVersion " + deviceVersion); }
    public void sendMetricSystem(byte metricSystem) { log("sendMetricSystem " + metricSystem); }
    public void sendUserInfo(CRPUserInfo userInfo) { log("sendUserInfo " + userInfo); }
    public void sendStepLength(byte stepLength) { log("sendStepLength " + stepLength); }
    public void sendGoalSteps(int goalSteps) { log("sendGoalSteps " + goalSteps); }
    public void sendDeviceLanguage(byte language) { log("sendDeviceLanguage " + language); }
    public void sendMaxVolume(int maxVolume) { log("sendMaxVolume " + maxVolume); }
    public void sendCurrentVolume(int volume) { log("sendCurrentVolume " + volume); }
    public void findDevice() { log("findDevice"); }
    public void enterCameraView() { log("enterCameraView"); }
    public void exitCameraView() { log("exitCameraView"); }
    public void sendMessage(CRPMessageInfo message) { log("sendMessage " + message); }
    public void sendCall0ffHook() { log("sendCall0ffHook"); }
    public void sendTodayWeather(CRPTodayWeatherInfo weather) { log("sendTodayWeather " + weather); }
    public void sendFutureWeather(CRPFutureWeatherInfo weather) { log("sendFutureWeather " + weather); }

    public void queryFrimwareVersion(CRPDeviceFirmwareVersionCallback callback) {
        log("queryFrimwareVersion");
        final String version = firmwareVersion;
        answer(() -> callback.onDeviceFirmwareVersion(version));
    }

    public void checkFirmwareVersion(CRPDeviceNewFirmwareVersionCallback callback, String version, int mcu) {
        log("checkFirmwareVersion " + version + " mcu " + mcu);
        final String current = firmwareVersion;
        answer(() -> {
            if (version == null || current.trim().endsWith(version)) callback.onLatestVersion();
            else callback.onNewFirmwareVersion(new CRPFirmwareVersionInfo(version, mcu));
        });
    }

    public void checkSupportQuickContact(CRPContactConfigCallback callback) {
        log("checkSupportQuickContact");
        final CRPContactConfigInfo info = contactConfig;
        answer(() -> callback.onContactConfig(info));
    }

    public void queryElectronicCardCount(CRPElectronicCardCountCallback callback) {
        log("queryElectronicCardCount");
        final CRPElectronicCardCountInfo info = electronicCardCount;
        answer(() -> callback.onElectronicCardCount(info));
    }

    public void queryAvailableStorage(CRPAvailableStorageCallback callback) {
        log("queryAvailableStorage");
        final int size = availableStorage;
        // Answers come from the static fields read when the query is made, not from a watch; the
        // answer is posted to the single shared watch thread, so answers arrive in the order the
        // queries were made and never on the caller's thread.
        answer(() -> callback.onAvailableSize(size));
    }

    // battery

    public void queryDeviceBattery() {
        log("queryDeviceBattery");
        final Integer level = battery;
        answer(() -> {
            CRPDeviceBatteryListener listener = deviceBatteryListener;
            if (level != null && listener != null) listener.onDeviceBattery(level);
        });
    }

    public synchronized void sendBatterySaving(boolean enabled) {
        log("sendBatterySaving " + enabled);
        batterySaving = enabled;
    }

    public synchronized void queryBatterySaving() {
        log("queryBatterySaving");
        final boolean enabled = batterySaving;
        answer(() -> {
            CRPBatterySavingChangeListener listener = batterySavingListener;
            if (listener != null) listener.onBatterSaving(enabled);
        });
    }

    // records

    public void syncStep() {
        log("syncStep");
        final CRPStepInfo info = stepInfo(CRPHistoryDay.TODAY);
        answer(() -> {
            CRPStepChangeListener listener = stepChangeListener;
            if (listener != null) listener.onStepChange(info);
        });
    }

    public void queryHistoryStep(CRPHistoryDay day) {
        log("queryHistoryStep " + day);
        final CRPStepInfo info = stepInfo(day);
        answer(() -> {
            CRPStepChangeListener listener = stepChangeListener;
            if (listener != null) listener.onHistoryStepChange(day, info);
        });
    }

    private static CRPStepInfo stepInfo(CRPHistoryDay day) {
        CRPStepInfo info = steps.get(day);
        return info != null ? info : new CRPStepInfo(0, 0, 0);
    }

    public void queryStepsCategory(int dateType) {
        log("queryStepsCategory " + dateType);
        CRPStepsCategoryInfo found = new CRPStepsCategoryInfo(dateType, 0, new ArrayList<>());
        for (CRPStepsCategoryInfo info : stepsCategories) {
            if (info.getDateType() == dateType) found = info;
        }
        final CRPStepsCategoryInfo reply = found;
        answer(() -> {
            CRPStepsCategoryChangeListener listener = stepsCategoryListener;
            if (listener != null) listener.onStepsCategoryChange(reply);
        });
    }

    public void queryTodayHeartRate(int type) {
        log("queryTodayHeartRate " + type);
        answerHeartRates(CRPHistoryDay.TODAY);
    }

    public void queryHistoryTimingHeartRate(CRPHistoryDay day) {
        log("queryHistoryTimingHeartRate " + day);
        answerHeartRates(day);
    }

    private void answerHeartRates(CRPHistoryDay day) {
        CRPHeartRateInfo found = new CRPHeartRateInfo(day, 0, new ArrayList<>());
        for (CRPHeartRateInfo info : heartRates) {
            if (info.getHistoryDay() == day) found = info;
        }
        final CRPHeartRateInfo reply = found;
        answer(() -> {
            CRPHeartRateChangeListener listener = heartRateChangeListener;
            if (listener != null) listener.on24HourMeasureResult(reply);
        });
    }

    public void queryMovementHeartRate() {
        log("queryMovementHeartRate");
        final List<CRPMovementHeartRateInfo> list = new ArrayList<>(movements);
        answer(() -> {
            CRPHeartRateChangeListener listener = heartRateChangeListener;
            if (listener != null) listener.onMovementMeasureResult(list);
        });
    }

    public void queryHistoryTraining() {
        log("queryHistoryTraining");
        final List<CRPHistoryTrainingInfo> list = new ArrayList<>();
        // Gives one blank history entry per listed training instead of the watch's own training
        // history; only the count carries over.
        for (int i = 0; i < trainings.size(); i++) list.add(new CRPHistoryTrainingInfo());
        answer(() -> {
            CRPTrainingChangeListener listener = trainingListener;
            if (listener != null) listener.onHistoryTrainingChange(list);
        });
    }

    public void queryTraining(int index) {
        log("queryTraining " + index);
        if (index < 0 || index >= trainings.size()) return;
        final CRPTrainingInfo info = trainings.get(index);
        answer(() -> {
            CRPTrainingChangeListener listener = trainingListener;
            if (listener != null) listener.onTrainingChange(info);
        });
    }

    public void syncSleep() {
        log("syncSleep");
        final CRPSleepInfo info = sleepInfo(CRPHistoryDay.TODAY);
        answer(() -> {
            CRPSleepChangeListener listener = sleepChangeListener;
            if (listener != null) listener.onSleepChange(info);
        });
    }

    public void queryHistorySleep(CRPHistoryDay day) {
        log("queryHistorySleep " + day);
        final CRPSleepInfo info = sleepInfo(day);
        answer(() -> {
            CRPSleepChangeListener listener = sleepChangeListener;
            if (listener != null) listener.onHistorySleepChange(day, info);
        });
    }

    private static CRPSleepInfo sleepInfo(CRPHistoryDay day) {
        CRPSleepInfo info = sleeps.get(day);
        return info != null ? info : new CRPSleepInfo(new ArrayList<>());
    }

    // measurements

    public void startMeasureOnceHeartRate() {
        log("startMeasureOnceHeartRate");
        // Replays the listed readings at once instead of measuring. Every reading but the last
        // goes to onMeasuring and the last to onOnceMeasureComplete, so [70, 72] gives
        // onMeasuring(70), then onOnceMeasureComplete(72). An empty list reports nothing.
        final List<Integer> values = new ArrayList<>(heartRateMeasurements);
        answer(() -> {
            CRPHeartRateChangeListener listener = heartRateChangeListener;
            if (listener == null) return;
            for (int i = 0; i < values.size(); i++) {
                if (i < values.size() - 1) listener.onMeasuring(values.get(i));
                else listener.onOnceMeasureComplete(values.get(i));
            }
        });
    }

    public void stopMeasureOnceHeartRate() { log("stopMeasureOnceHeartRate"); }

    public void startMeasureBloodPressure() {
        log("startMeasureBloodPressure");
        final List<int[]> values = new ArrayList<>(bloodPressureMeasurements);
        answer(() -> {
            CRPBloodPressureChangeListener listener = bloodPressureChangeListener;
            if (listener == null) return;
            // Each {systolic, diastolic} pair is reported immediately, with no measurement taken
            // and no end signal.
            for (int[] value : values) listener.onBloodPressureChange(value[0], value[1]);
        });
    }

    public void stopMeasureBloodPressure() { log("stopMeasureBloodPressure"); }

    public void startMeasureBloodOxygen() {
        log("startMeasureBloodOxygen");
        final List<Integer> values = new ArrayList<>(bloodOxygenMeasurements);
        answer(() -> {
            CRPBloodOxygenChangeListener listener = bloodOxygenChangeListener;
            if (listener == null) return;
            for (int value : values) listener.onBloodOxygen(value);
        });
    }

    public void stopMeasureBloodOxygen() { log("stopMeasureBloodOxygen"); }

    // settings

    public synchronized void sendAlarm(CRPAlarmInfo alarm) {
        log("sendAlarm " + alarm);
        // Alarms are kept in memory per connection, keyed by id, and are not read back from a
        // watch; a query returns what this app wrote, in id order. sendAlarm and sendNewAlarm
        // share the one map.
        alarms.put(alarm.getId(), alarm);
    }

    public synchronized void sendNewAlarm(CRPAlarmInfo alarm) {
        log("sendNewAlarm " + alarm);
        alarms.put(alarm.getId(), alarm);
    }

    public synchronized void deleteNewAlarm(int id) {
        log("deleteNewAlarm " + id);
        alarms.remove(id);
    }

    public synchronized void queryAllAlarm(CRPAlarmCallback callback) {
        log("queryAllAlarm");
        final List<CRPAlarmInfo> list = new ArrayList<>(alarms.values());
        answer(() -> callback.onAlarmList(list));
    }

    public synchronized void queryAllNewAlarm(CRPAlarmCallback callback) {
        log("queryAllNewAlarm");
        final List<CRPAlarmInfo> list = new ArrayList<>(alarms.values());
        answer(() -> callback.onNewAlarmList(list));
    }

    public synchronized void sendQuickView(boolean enabled) {
        log("sendQuickView " + enabled);
        quickView = enabled;
    }

    public synchronized void queryQuickView(CRPDeviceQuickViewCallback callback) {
        log("queryQuickView");
        final boolean enabled = quickView;
        answer(() -> callback.onQuickView(enabled));
    }

    public synchronized void sendQuickViewTime(CRPPeriodTimeInfo time) {
        log("sendQuickViewTime " + time);
        quickViewTime = time;
    }

    public synchronized void queryQuickViewTime(CRPDevicePeriodTimeCallback callback) {
        log("queryQuickViewTime");
        final CRPPeriodTimeInfo time = quickViewTime;
        answer(() -> callback.onPeriodTime(2, time));
    }

    public synchronized void sendDoNotDistrubTime(CRPPeriodTimeInfo time) {
        log("sendDoNotDistrubTime " + time);
        doNotDisturbTime = time;
    }

    public synchronized void queryDoNotDistrubTime(CRPDevicePeriodTimeCallback callback) {
        log("queryDoNotDistrubTime");
        final CRPPeriodTimeInfo time = doNotDisturbTime;
        answer(() -> callback.onPeriodTime(1, time));
    }

    public synchronized void sendDisplayTime(int seconds) {
        log("sendDisplayTime " + seconds);
        displayTime = seconds;
    }

    public synchronized void queryDisplayTime(CRPDeviceDisplayTimeCallback callback) {
        log("queryDisplayTime");
        final int seconds = displayTime;
        answer(() -> callback.onDisplayTime(seconds));
    }

    public synchronized void enableTimingMeasureHeartRate(int interval) {
        log("enableTimingMeasureHeartRate " + interval);
        timingHeartRate = interval;
    }

    public synchronized void disableTimingMeasureHeartRate() {
        log("disableTimingMeasureHeartRate");
        timingHeartRate = 0;
    }

    public synchronized void queryTimingMeasureHeartRate(CRPDeviceTimingMeasureHeartRateCallback callback) {
        log("queryTimingMeasureHeartRate");
        final int interval = timingHeartRate;
        answer(() -> callback.onTimingMeasure(interval));
    }

    public synchronized void setMaxHeartRate(byte heartRate, boolean enabled) {
        log("setMaxHeartRate " + (heartRate & 0xFF) + " " + enabled);
        maxHeartRate = heartRate & 0xFF;
        maxHeartRateEnabled = enabled;
    }

    public synchronized void queryMaxHeartRate(CRPDeviceMaxHeartRateCallback callback) {
        log("queryMaxHeartRate");
        final int heartRate = maxHeartRate;
        final boolean enabled = maxHeartRateEnabled;
        answer(() -> callback.onMaxHeartRate(heartRate, enabled));
    }

    public synchronized void sendSedentaryReminder(boolean enabled) {
        log("sendSedentaryReminder " + enabled);
        sedentaryReminder = enabled;
    }

    public synchronized void querySedentaryReminder(CRPDeviceSedentaryReminderCallback callback) {
        log("querySedentaryReminder");
        final boolean enabled = sedentaryReminder;
        answer(() -> callback.onSedentaryReminder(enabled));
    }

    public synchronized void sendSedentaryReminderPeriod(CRPSedentaryReminderPeriodInfo period) {
        log("sendSedentaryReminderPeriod " + period);
        sedentaryReminderPeriod = period;
    }

    public synchronized void querySedentaryReminderPeriod(CRPDeviceSedentaryReminderPeriodCallback callback) {
        log("querySedentaryReminderPeriod");
        final CRPSedentaryReminderPeriodInfo period = sedentaryReminderPeriod;
        answer(() -> callback.onSedentaryReminderPeriod(period));
    }

    public synchronized void enableDrinkWaterReminder(CRPDrinkWaterPeriodInfo period) {
        log("enableDrinkWaterReminder " + period);
        drinkWaterPeriod = period;
    }

    public synchronized void disableDrinkWaterReminder() {
        log("disableDrinkWaterReminder");
        CRPDrinkWaterPeriodInfo p = drinkWaterPeriod;
        drinkWaterPeriod = new CRPDrinkWaterPeriodInfo(false, p.getStartHour(), p.getStartMinute(), p.getCount(), p.getPeriod());
    }

    public synchronized void queryDrinkWaterReminderPeriod(CRPDeviceDrinkWaterPeriodCallback callback) {
        log("queryDrinkWaterReminderPeriod");
        final CRPDrinkWaterPeriodInfo period = drinkWaterPeriod;
        answer(() -> callback.onDrinkWaterPeriod(period));
    }

    public synchronized void sendPhysiologcalPeriod(CRPPhysiologcalPeriodInfo period) {
        log("sendPhysiologcalPeriod " + period);
        physiologcalPeriod = period;
    }

    public synchronized void queryPhysiologcalPeriod(CRPPhysiologcalPeriodCallback callback) {
        log("queryPhysiologcalPeriod");
        final CRPPhysiologcalPeriodInfo period = physiologcalPeriod;
        answer(() -> callback.onPhysiologcalPeriod(period));
    }

    // contacts and e-cards

    public void sendContact(CRPContactInfo contact) {
        log("sendContact " + contact);
        contactSaved(contact.getId());
    }

    public void deleteContact(int id) {
        log("deleteContact " + id);
        contactSaved(id);
    }

    /** The watch answers a clear with id -1. */
    public void clearContact() {
        log("clearContact");
        contactSaved(-1);
    }

    public void sendContactAvatar(int id, Bitmap avatar, int timeout, CRPFileTransListener listener) {
        log("sendContactAvatar " + id + " " + avatar.getWidth() + "x" + avatar.getHeight() + " timeout " + timeout);
        sendFile(listener);
        contactSaved(id);
    }

    private void contactSaved(int id) {
        answer(() -> {
            CRPContactListener listener = contactListener;
            if (listener != null) listener.onSavedSuccess(id);
        });
    }

    public void deleteElectronicCard(int id) { log("deleteElectronicCard " + id); }
    public void sendElectronicCard(CRPElectronicCardInfo card) { log("sendElectronicCard " + card); }
    public void sendElectronicCardList(List<Integer> ids) { log("sendElectronicCardList " + ids); }

    // watch faces

    public void sendDisplayWatchFace(byte style) { log("sendDisplayWatchFace " + style); }
    public void sendWatchFaceLayout(CRPWatchFaceLayoutInfo layout) { log("sendWatchFaceLayout " + layout); }
    public void abortWatchFaceBackground() { log("abortWatchFaceBackground"); }

    public void sendWatchFaceBackground(CRPWatchFaceBackgroundInfo background, CRPFileTransListener listener) {
        log("sendWatchFaceBackground " + background);
        sendFile(listener);
    }

    public synchronized void sendWatchFace(CRPWatchFaceInfo watchFace, CRPWatchFaceTransListener listener, int timeout) {
        log("sendWatchFace " + watchFace + " timeout " + timeout);
        // Watch face ids count up from 1 per connection, one id for each face sent, whatever the
        // face holds; querySupportWatchFace lists only these.
        watchFaces.add(new CRPSifliSupportWatchFaceInfo.WatchFace(nextWatchFaceId++));
        sendFile(listener);
    }

    public synchronized void querySupportWatchFace(CRPDeviceSupportWatchFaceCallback callback) {
        log("querySupportWatchFace");
        final CRPSifliSupportWatchFaceInfo info = new CRPSifliSupportWatchFaceInfo(new ArrayList<>(watchFaces));
        answer(() -> callback.onSifliSupportWatchFace(info));
    }

    public synchronized void deleteWatchFace(int id, CRPWatchFaceDeleteCallback callback) {
        log("deleteWatchFace " + id);
        boolean removed = false;
        for (int i = 0; i < watchFaces.size() && !removed; i++) {
            if (watchFaces.get(i).getId() == id) {
                watchFaces.remove(i);
                removed = true;
            }
        }
        final boolean done = removed;
        answer(() -> {
            if (done) callback.onComplete();
            else callback.onError();
        });
    }

    /**
     * Reports start, 100 percent and completion at once, without transferring any data to a watch;
     * a null listener throws on the watch thread.
     */
    private static void sendFile(CRPFileTransListener listener) {
        answer(() -> {
            listener.onTransProgressStarting();
            listener.onTransProgressChanged(100);
            listener.onTransCompleted();
        });
    }
}
