/*
 * Decodes each frame received from the wearable as a WearProtos.SEWear message and hands the
 * result to the CallBackUtils listener that matches the frame's function id. parsing() posts the
 * work to the main looper, so frames are decoded one at a time, in arrival order, on the main
 * thread. Every decode ends with ParsingStateManager.callbackState, which gets the id and the
 * frame's error code, or UNKNOWN when an exception escapes. Replies that acknowledge a write
 * mostly log the code and close a BleLogModeUtils mode. A group of device notifications goes
 * through deviceRefSetting instead, which sends one get request per id and uses delayed
 * MyRequestRunnable tasks, tracked in requestMap, to fold a burst of notifications into few
 * requests. Some ids are handed to EcgParsing, SportParsing or FitnessParsing, and contact batches
 * build up in nativeContactLotBean across several frames.
 */
package com.zaldevel.ble.parsing;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zh.ble.wear.protobuf.BindAccountProtos;
import com.zh.ble.wear.protobuf.CommonProtos;
import com.zh.ble.wear.protobuf.DeviceProtos;
import com.zh.ble.wear.protobuf.FactoryProtos;
import com.zh.ble.wear.protobuf.FitnessProtos;
import com.zh.ble.wear.protobuf.LargeFileProtos;
import com.zh.ble.wear.protobuf.MicroFunctionProtos;
import com.zh.ble.wear.protobuf.MusicProtos;
import com.zh.ble.wear.protobuf.NotificationProtos;
import com.zh.ble.wear.protobuf.SettingMenuProtos;
import com.zh.ble.wear.protobuf.SportingProtos;
import com.zh.ble.wear.protobuf.SystemTimeProtos;
import com.zh.ble.wear.protobuf.UserProfilesProtos;
import com.zh.ble.wear.protobuf.WatchFaceProtos;
import com.zh.ble.wear.protobuf.WearProtos;
import com.zaldevel.ble.BleCommonAttributes;
import com.zaldevel.ble.ControlBleTools;
import com.zaldevel.ble.Logger;
import com.zaldevel.ble.bean.ActiveMeasureResultBean;
import com.zaldevel.ble.bean.ActiveMeasureStatusBean;
import com.zaldevel.ble.bean.ActiveMeasuringBean;
import com.zaldevel.ble.bean.AutoSportDataBean;
import com.zaldevel.ble.bean.BindDeviceBean;
import com.zaldevel.ble.bean.BluetoothNameSettingBean;
import com.zaldevel.ble.bean.BodyTemperatureSettingBean;
import com.zaldevel.ble.bean.ClassicBleStatusBean;
import com.zaldevel.ble.bean.ClassicBluetoothStateBean;
import com.zaldevel.ble.bean.ClockInfoBean;
import com.zaldevel.ble.bean.CommonReminderBean;
import com.zaldevel.ble.bean.ContactBean;
import com.zaldevel.ble.bean.ContactLotBean;
import com.zaldevel.ble.bean.ContinuousBloodOxygenSettingsBean;
import com.zaldevel.ble.bean.DeviceBatteryValueBean;
import com.zaldevel.ble.bean.DeviceInfoBean;
import com.zaldevel.ble.bean.DiyWatchFaceConfigBean;
import com.zaldevel.ble.bean.DoNotDisturbModeBean;
import com.zaldevel.ble.bean.EmergencyContactBean;
import com.zaldevel.ble.bean.EventInfoBean;
import com.zaldevel.ble.bean.ExamSettingsBean;
import com.zaldevel.ble.bean.FamilyContactListBean;
import com.zaldevel.ble.bean.FindWearSettingsBean;
import com.zaldevel.ble.bean.HeartRateMonitorBean;
import com.zaldevel.ble.bean.LanguageListBean;
import com.zaldevel.ble.bean.MptPowerLogBean;
import com.zaldevel.ble.bean.NotificationSettingsBean;
import com.zaldevel.ble.bean.PhysiologicalCycleBean;
import com.zaldevel.ble.bean.PressureModeBean;
import com.zaldevel.ble.bean.RealTimeBean;
import com.zaldevel.ble.bean.RealTimeHeartRateConfigBean;
import com.zaldevel.ble.bean.RingAutoActiveSportConfigBean;
import com.zaldevel.ble.bean.RingSleepConfigBean;
import com.zaldevel.ble.bean.SchedulerBean;
import com.zaldevel.ble.bean.SchoolBean;
import com.zaldevel.ble.bean.ScreenDisplayBean;
import com.zaldevel.ble.bean.ScreenSettingBean;
import com.zaldevel.ble.bean.SecondaryScreenWearDataBean;
import com.zaldevel.ble.bean.SimpleSettingSummaryBean;
import com.zaldevel.ble.bean.SleepModeBean;
import com.zaldevel.ble.bean.SleepReminder;
import com.zaldevel.ble.bean.SportRequestBean;
import com.zaldevel.ble.bean.SportResponseBean;
import com.zaldevel.ble.bean.SportStatusBean;
import com.zaldevel.ble.bean.StockSymbolBean;
import com.zaldevel.ble.bean.UserInfo;
import com.zaldevel.ble.bean.WatchFaceInstallResultBean;
import com.zaldevel.ble.bean.WatchFaceListBean;
import com.zaldevel.ble.bean.WidgetBean;
import com.zaldevel.ble.bean.WorldClockBean;
import com.zaldevel.ble.bean.WristScreenBean;
import com.zaldevel.ble.callback.CallBackUtils;
import com.zaldevel.ble.callback.ConnectTrackingCallBack;
import com.zaldevel.ble.callback.FirmwareLogStateCallBack;
import com.zaldevel.ble.callback.MicroCallBack;
import com.zaldevel.ble.utils.BleLogModeUtils;
import com.zaldevel.ble.utils.BleUtils;
import com.zaldevel.ble.utils.DeviceLog;
import com.zaldevel.ble.utils.DisReasonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only static state and static methods, so the pending-request bookkeeping, the reusable
 * refresh tasks and the contact accumulator are shared by every caller in the process, not owned
 * by an instance.
 */
public class BleParsing {
    /**
     * Created on the first call to parsing() and bound to the main looper. Every decoded frame is
     * posted through it, so all listener calls below happen on the main thread, whichever thread
     * delivered the bytes.
     */
    private static Handler switchMainHandler;
    private static final String TAG = "BleParsing";

    /**
     * One reusable task per refresh id, created lazily in deviceRefSetting and never replaced
     * afterwards. Reusing the same instance matters in three ways: its runCount keeps counting
     * across notifications for that id, requestMap entries are matched to it by reference, and
     * Handler.removeCallbacks only cancels a pending post when it is given the very object that
     * was posted.
     */
    private static MyRequestRunnable getPowerSavingRunnable;
    private static MyRequestRunnable getEventInfoListRunnable;
    private static MyRequestRunnable getHaveMealsReminderRunnable;
    private static MyRequestRunnable getWashHandReminderRunnable;
    private static MyRequestRunnable getContinuousTemperatureRunnable;
    private static MyRequestRunnable getClassicBluetoothStateRunnable;
    private static MyRequestRunnable getSchoolModeRunnable;
    private static MyRequestRunnable getScheduleRunnable;
    private static MyRequestRunnable getSleepModeRunnable;
    private static MyRequestRunnable getPressureModeRunnable;
    private static MyRequestRunnable getNotificationSettingsRunnable;
    private static MyRequestRunnable getWorldClockListRunnable;
    private static MyRequestRunnable getWristScreenRunnable;
    private static MyRequestRunnable getFindWearSettingsRunnable;
    private static MyRequestRunnable getContinuousBloodOxyGenSettingsRunnable;
    private static MyRequestRunnable getScreenSettingRunnable;
    private static MyRequestRunnable getRapidEyeMovementRunnable;
    private static MyRequestRunnable getScreenDisplayRunnable;
    private static MyRequestRunnable getHeartRateMonitorRunnable;
    private static MyRequestRunnable getRealTimeHeartRateConfigRunnable;
    private static MyRequestRunnable getPhysiologicalCycleRunnable;
    private static MyRequestRunnable getMedicationReminderRunnable;
    private static MyRequestRunnable getDoNotDisturbModeRunnable;
    private static MyRequestRunnable getDrinkWaterReminderRunnable;
    private static MyRequestRunnable getMotionRecognitionRunnable;
    private static MyRequestRunnable getMusicInfoRunnable;
    private static MyRequestRunnable getClockInfoListRunnable;
    private static MyRequestRunnable getSedentaryReminderRunnable;
    private static MyRequestRunnable getDeviceVibrationIntensityRunnable;
    private static MyRequestRunnable getOverlayScreenRunnable;

    /**
     * Main-looper handler that runs the delayed MyRequestRunnable tasks. parsing() also runs its
     * work on the main looper, so a task never fires while a frame is being handled, and the two
     * never touch requestMap at the same moment from these paths.
     */
    private static final Handler mRefDeviceSettingHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps a refresh id to the task whose get request is currently outstanding. An id present here
     * means a request was already sent and its delay window is still open, so deviceRefSetting
     * only counts further notifications instead of sending again. The task removes its own entry
     * when its delay ends, which reopens the id.
     */
    private static final ConcurrentHashMap<Integer, MyRequestRunnable> requestMap = new ConcurrentHashMap<>();

    /**
     * Releases a pending setting request after a delay; if further refresh requests arrived
     * in the meantime, the setting is requested once more.
     */
    private static class MyRequestRunnable implements Runnable {
        /**
         * The refresh id this task belongs to; it is handed back to deviceRefSetting when run()
         * decides a follow-up request is needed.
         */
        private final int deviceRequestRefId;

        /**
         * Number of notifications counted for this id. It rises on every deviceRefSetting call for
         * the id and is reset to 0 only when run() finds it above 1; a count of 1 is left
         * unchanged when the task runs.
         */
        private int runCount = 0;

        public MyRequestRunnable(int deviceRequestRefId) {
            this.deviceRequestRefId = deviceRequestRefId;
        }

        /**
         * Called once for every deviceRefSetting call on this id, whether or not that call sends a
         * request, so the count includes notifications that were folded into an already pending
         * request.
         */
        public void executionCount() {
            runCount += 1;
        }

        /**
         * Runs on the main looper once the delay passes with no newer notification for this id. It
         * first removes every requestMap entry pointing at this task, which allows a fresh request
         * for the id. If more than one notification was counted, some arrived after the first
         * request went out, so the count is reset and deviceRefSetting sends one more request,
         * counting it as 1 and starting a new delay.
         */
        @Override
        public void run() {
            // The key set is walked with an explicit iterator so entries can be removed through
            // it; ConcurrentHashMap iterators support remove while iterating. Matching is by
            // reference, so entries held by other ids' tasks stay in place.
            for (Iterator<Integer> iterator = requestMap.keySet().iterator(); iterator.hasNext(); ) {
                Integer key = iterator.next();
                if (requestMap.get(key) == this) {
                    iterator.remove();
                }
            }
            Logger.v(TAG, "runCount:" + runCount);
            // Example: three notifications for one id arrive inside the delay. The first counts 1
            // and sends the request, the next two raise the count to 3 without sending. When the
            // task runs, 3 is above 1, so the count goes to 0 and the nested deviceRefSetting call
            // counts 1 and sends exactly one extra request.
            if (runCount > 1) {
                runCount = 0;
                deviceRefSetting(deviceRequestRefId);
            }
        }
    }

    /**
     * Handles one refresh notification for a setting id. Each case fetches or creates the task for
     * its id, counts the notification and, only when requestMap has no entry for the id, records
     * the task and sends the matching get request with a null argument. After the switch the
     * task's pending post is removed and posted again, so the delay window restarts on every
     * notification. Ids without a case leave myRequestRunnable null and nothing is counted or
     * scheduled.
     */
    private static void deviceRefSetting(int id) {
        MyRequestRunnable myRequestRunnable = null;
        switch (id) {
            // Example for id 246: the first notification creates the task, counts 1, stores it in
            // requestMap and calls getPhysiologicalCycle. A second notification before the delay
            // ends counts 2, finds the entry present, sends nothing and only pushes the delay
            // back. The remaining cases repeat this pattern with their own task field and get
            // request.
            case 246:
                if (getPhysiologicalCycleRunnable == null) {
                    getPhysiologicalCycleRunnable = new MyRequestRunnable(id);
                }
                // myRequestRunnable is assigned in every case, so the rescheduling after the
                // switch applies to the task of whichever id matched.
                myRequestRunnable = getPhysiologicalCycleRunnable;
                myRequestRunnable.executionCount();
                // This null check is what limits sending to one request per open window; the count
                // above was already raised either way, and run() uses it later to decide on a
                // follow-up request.
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getPhysiologicalCycleRunnable);
                    ControlBleTools.getInstance().getPhysiologicalCycle(null);
                }
                break;
            case 228:
                if (getDrinkWaterReminderRunnable == null) {
                    getDrinkWaterReminderRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getDrinkWaterReminderRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getDrinkWaterReminderRunnable);
                    ControlBleTools.getInstance().getDrinkWaterReminder(null);
                }
                break;
            case 216:
                if (getHeartRateMonitorRunnable == null) {
                    getHeartRateMonitorRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getHeartRateMonitorRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getHeartRateMonitorRunnable);
                    ControlBleTools.getInstance().getHeartRateMonitor(null);
                }
                break;
            case 732:
                if (getRealTimeHeartRateConfigRunnable == null) {
                    getRealTimeHeartRateConfigRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getRealTimeHeartRateConfigRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getRealTimeHeartRateConfigRunnable);
                    ControlBleTools.getInstance().getRealTimeHeartRateConfig(null);
                }
                break;
            case 237:
                if (getPowerSavingRunnable == null) {
                    getPowerSavingRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getPowerSavingRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getPowerSavingRunnable);
                    ControlBleTools.getInstance().getPowerSaving(null);
                }
                break;
            case 231:
                if (getDoNotDisturbModeRunnable == null) {
                    getDoNotDisturbModeRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getDoNotDisturbModeRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getDoNotDisturbModeRunnable);
                    ControlBleTools.getInstance().getDoNotDisturbMode(null);
                }
                break;
            case 234:
                if (getDeviceVibrationIntensityRunnable == null) {
                    getDeviceVibrationIntensityRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getDeviceVibrationIntensityRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getDeviceVibrationIntensityRunnable);
                    ControlBleTools.getInstance().getDeviceVibrationIntensity(null);
                }
                break;
            case 213:
                if (getEventInfoListRunnable == null) {
                    getEventInfoListRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getEventInfoListRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getEventInfoListRunnable);
                    ControlBleTools.getInstance().getEventInfoList(null);
                }
                break;
            case 240:
                if (getOverlayScreenRunnable == null) {
                    getOverlayScreenRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getOverlayScreenRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getOverlayScreenRunnable);
                    ControlBleTools.getInstance().getOverlayScreen(null);
                }
                break;
            case 243:
                if (getScreenDisplayRunnable == null) {
                    getScreenDisplayRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getScreenDisplayRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getScreenDisplayRunnable);
                    ControlBleTools.getInstance().getScreenDisplay(null);
                }
                break;
            case 225:
                if (getMedicationReminderRunnable == null) {
                    getMedicationReminderRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getMedicationReminderRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getMedicationReminderRunnable);
                    ControlBleTools.getInstance().getMedicationReminder(null);
                }
                break;
            case 222:
                if (getClockInfoListRunnable == null) {
                    getClockInfoListRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getClockInfoListRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getClockInfoListRunnable);
                    ControlBleTools.getInstance().getClockInfoList(null);
                }
                break;
            case 210:
                if (getWristScreenRunnable == null) {
                    getWristScreenRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getWristScreenRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getWristScreenRunnable);
                    ControlBleTools.getInstance().getWristScreen(null);
                }
                break;
            case 219:
                if (getSedentaryReminderRunnable == null) {
                    getSedentaryReminderRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getSedentaryReminderRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getSedentaryReminderRunnable);
                    ControlBleTools.getInstance().getSedentaryReminder(null);
                }
                break;
            case 473:
                if (getHaveMealsReminderRunnable == null) {
                    getHaveMealsReminderRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getHaveMealsReminderRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getHaveMealsReminderRunnable);
                    ControlBleTools.getInstance().getHaveMealsReminder(null);
                }
                break;
            case 476:
                if (getWashHandReminderRunnable == null) {
                    getWashHandReminderRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getWashHandReminderRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getWashHandReminderRunnable);
                    ControlBleTools.getInstance().getWashHandReminder(null);
                }
                break;
            case 482:
                if (getClassicBluetoothStateRunnable == null) {
                    getClassicBluetoothStateRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getClassicBluetoothStateRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getClassicBluetoothStateRunnable);
                    ControlBleTools.getInstance().getClassicBluetoothState(null);
                }
                break;

            case 479:
                if (getContinuousTemperatureRunnable == null) {
                    getContinuousTemperatureRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getContinuousTemperatureRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getContinuousTemperatureRunnable);
                    ControlBleTools.getInstance().getContinuousTemperature(null);
                }
                break;
            case 485:
                if (getSchoolModeRunnable == null) {
                    getSchoolModeRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getSchoolModeRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getSchoolModeRunnable);
                    ControlBleTools.getInstance().getSchoolMode(null);
                }
                break;
            case 488:
                if (getScheduleRunnable == null) {
                    getScheduleRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getScheduleRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getScheduleRunnable);
                    // For id 488 the task is kept in getScheduleRunnable and the request sent is
                    // getScheduleReminder.
                    ControlBleTools.getInstance().getScheduleReminder(null);
                }
                break;
            case 491:
                if (getSleepModeRunnable == null) {
                    getSleepModeRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getSleepModeRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getSleepModeRunnable);
                    ControlBleTools.getInstance().getSleepMode(null);
                }
                break;
            case 494:
                if (getPressureModeRunnable == null) {
                    getPressureModeRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getPressureModeRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getPressureModeRunnable);
                    ControlBleTools.getInstance().getPressureMode(null);
                }
                break;
            case 497:
                if (getNotificationSettingsRunnable == null) {
                    getNotificationSettingsRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getNotificationSettingsRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getNotificationSettingsRunnable);
                    ControlBleTools.getInstance().getNotificationSettings(null);
                }
                break;
            case 249:
                if (getScreenSettingRunnable == null) {
                    getScreenSettingRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getScreenSettingRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getScreenSettingRunnable);
                    ControlBleTools.getInstance().getScreenSetting(null);
                }
                break;
            case 52:
                if (getWorldClockListRunnable == null) {
                    getWorldClockListRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getWorldClockListRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getWorldClockListRunnable);
                    ControlBleTools.getInstance().getWorldClockList(null);
                }
                break;
            case 500:
                if (getContinuousBloodOxyGenSettingsRunnable == null) {
                    getContinuousBloodOxyGenSettingsRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getContinuousBloodOxyGenSettingsRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getContinuousBloodOxyGenSettingsRunnable);
                    ControlBleTools.getInstance().getContinuousBloodOxygenSettings(null);
                }
                break;
            case 503:
                if (getFindWearSettingsRunnable == null) {
                    getFindWearSettingsRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getFindWearSettingsRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getFindWearSettingsRunnable);
                    ControlBleTools.getInstance().getFindWearSettings(null);
                }
                break;
            case 253:
                if (getRapidEyeMovementRunnable == null) {
                    getRapidEyeMovementRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getRapidEyeMovementRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getRapidEyeMovementRunnable);
                    ControlBleTools.getInstance().getRapidEyeMovement(null);
                }
                break;
            case 464:
                if (getMotionRecognitionRunnable == null) {
                    getMotionRecognitionRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getMotionRecognitionRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getMotionRecognitionRunnable);
                    ControlBleTools.getInstance().getMotionRecognition(null);
                }
                break;

            // Id 192 follows the same counting and delay rules, but sends nothing to the device
            // itself; it asks musicCallBack through onRequestMusic instead.
            case 192:
                if (getMusicInfoRunnable == null) {
                    getMusicInfoRunnable = new MyRequestRunnable(id);
                }
                myRequestRunnable = getMusicInfoRunnable;
                myRequestRunnable.executionCount();
                if (requestMap.get(id) == null) {
                    requestMap.put(id, getMusicInfoRunnable);
                    // With no music listener registered, the id is still stored in requestMap and
                    // the delay still runs, so further notifications inside that window are
                    // counted but nothing is requested at all.
                    if (CallBackUtils.musicCallBack != null) {
                        CallBackUtils.musicCallBack.onRequestMusic();
                    }
                }
                break;

            default:
                break;
        }
        // Removing before posting keeps at most one queued copy of the task, and each notification
        // pushes its run time out again. The task therefore runs only after notifications for this
        // id have paused for the full DELAYED_DEVICE_REF_SETTING period.
        if (myRequestRunnable != null) {
            mRefDeviceSettingHandler.removeCallbacks(myRequestRunnable);
            mRefDeviceSettingHandler.postDelayed(myRequestRunnable, BleCommonAttributes.DELAYED_DEVICE_REF_SETTING);
        }
    }

    /**
     * Keeps only the last path segment of a file name reported by the device, so "logs/a.txt"
     * becomes "a.txt", and turns "." or ".." into an empty string. The result is used both as the
     * name passed to DeviceLog.saveFile and as the last segment of the path handed to
     * onFirmwareLogFilePath, so a name from the device cannot add directory levels to either.
     */
    private static String logFileName(String fileName) {
        String name = new File(fileName).getName();
        return "..".equals(name) || ".".equals(name) ? "" : name;
    }

    private static SendCmdState onResponseState(CommonProtos.SEErrorCode errorCode) {
        SendCmdState state = SendCmdState.UNKNOWN;
        switch (errorCode.getNumber()) {
            case 1:
                state = SendCmdState.NOT_SUPPORT;
                break;
            case 2:
                state = SendCmdState.DEPENDENCY_NOT_READY;
                break;
            case 3:
                state = SendCmdState.FAILED;
                break;
            case 4:
                state = SendCmdState.PARAM_ERROR;
                break;
            default:
                break;
        }
        return state;
    }

    /**
     * Collects contact packets until the announced total count has been received.
     */
    public static ContactLotBean nativeContactLotBean;

    /**
     * Entry point for one raw frame from the device. The bytes are not read here but captured by
     * the posted task and decoded later on the main thread, so a caller must not change or reuse
     * the array after passing it in.
     */
    public static void parsing(final byte[] valueByte) {
        // Created lazily on first use; later calls reuse the same main-looper handler, so frames
        // keep their arrival order in its queue.
        if (switchMainHandler == null) {
            switchMainHandler = new Handler(Looper.getMainLooper());
        }
        switchMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Starts at 0 so that if parseFrom throws before an id is read, the catch block
                // reports the failure under id 0.
                int id = 0x00;
                try {
                    // parseFrom throws InvalidProtocolBufferException on malformed bytes; the
                    // outer catch turns that into an UNKNOWN state report instead of letting it
                    // reach the looper.
                    WearProtos.SEWear seWear = WearProtos.SEWear.parseFrom(valueByte);
                    id = seWear.getId();
                    int errorCode = seWear.getErrorCode().getNumber();
                    // Log formatting sits in its own try so that a failure while printing the id
                    // cannot skip the dispatch below. forNumber returns null for an id the enum
                    // does not know, which the log simply prints.
                    try {
                        Logger.i(TAG, "parsing id = " + BleUtils.printHexString(BleUtils.int2Bytes(id, 2, true)) + " = "
                                + id + " --> " + WearProtos.SEWear.SEFunctionId.forNumber(id) + " errorCode = " + errorCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dispatch on the function id. Data-carrying ids build a bean and pass it to
                    // the registered listener; acknowledgement ids log the error code and often
                    // end a BleLogModeUtils mode. Listener fields are read from CallBackUtils at
                    // the moment a frame is handled, so a listener that is not registered just
                    // drops that result without any error.
                    switch (id) {
                        case 0: {
                            Logger.d(TAG, "MTU_REQUEST_CHANGE_VALUE wear.getChangeMtu = " + seWear.getChangeMtu());
                            // Falls back to a payload of 20 when the reported MTU is outside
                            // 3..512. Inside that range the 3-byte ATT header is subtracted: a
                            // reported 247 gives 244, 23 gives 20, while 600 or 0 fall back to 20.
                            int mtu = 20;
                            if (seWear.getChangeMtu() >= 3 && seWear.getChangeMtu() <= 512) {
                                mtu = seWear.getChangeMtu() - 3;
                            }
                            Logger.w(TAG, "MTU_REQUEST_CHANGE_VALUE mtu = " + mtu);
                            ControlBleTools.getInstance().nativeMethodAssignMTU(mtu);
                            // Any payload other than 244 is also pushed to errorLogCallBack as a
                            // result and as an error. The value has already been applied through
                            // nativeMethodAssignMTU above, so this report does not change the MTU
                            // that is used.
                            if (mtu != 244) {
                                if (CallBackUtils.errorLogCallBack != null) {
                                    CallBackUtils.errorLogCallBack.onResult("mtu --- " + mtu);
                                    CallBackUtils.errorLogCallBack.onError("MTU\u6570\u636e");
                                }
                            }
                            // Connect tracking is told SUCCESS for every MTU frame, including when
                            // the fallback value 20 was used.
                            if (CallBackUtils.connectTrackingCallBack != null) {
                                CallBackUtils.connectTrackingCallBack.onMTUState(ConnectTrackingCallBack.ConnectTrackingState.SUCCESS,
                                        "MTU\u83b7\u53d6\u6210\u529f\uff1amtu \uff1a" + mtu);
                            }
                            break;
                        }
                        case 17: {
                            // Builds the bind-check bean from the bind-account message; the device
                            // name is copied into ControlBleTools only when it is non-empty, so an
                            // empty name leaves the previously stored name in place.
                            BindAccountProtos.SEBindCheck bindCheck = seWear.getBindAccount().getBindCheck();
                            BindDeviceBean bindDeviceBean = new BindDeviceBean(bindCheck);
                            if (!TextUtils.isEmpty(bindDeviceBean.name)) {
                                ControlBleTools.getInstance().nativeMethodSetCurrentDeviceName(bindDeviceBean.name);
                            }
                            Logger.d(TAG, "BINDING_CHECK_VALUE bindDeviceBean = " + bindDeviceBean);
                            if (CallBackUtils.bindDeviceStateCallBack != null) {
                                // A bind reply missing any one of MAC, serial number, device
                                // number or firmware version is still handed to the listener, but
                                // with deviceVerify forced to false, so the listener sees a failed
                                // verification rather than a bean with blank fields treated as
                                // valid.
                                if (TextUtils.isEmpty(bindDeviceBean.mac) ||
                                        TextUtils.isEmpty(bindDeviceBean.serialNumber) ||
                                        TextUtils.isEmpty(bindDeviceBean.deviceNumber) ||
                                        TextUtils.isEmpty(bindDeviceBean.firmwareVersion)) {
                                    Logger.w(TAG, "BINDING_CHECK_VALUE 绑定完成，固件返回基本信息缺失导致绑定失败 bindDeviceBean = " + bindDeviceBean);
                                    bindDeviceBean.deviceVerify = false;
                                }
                                CallBackUtils.bindDeviceStateCallBack.onDeviceInfo(bindDeviceBean);
                            }

                            // The bind log mode ends whether or not a listener is registered and
                            // whether or not verification passed.
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_BIND);
                            break;
                        }
                        case 16: {
                            // The device reports its binding status as a single flag that is
                            // passed through unchanged.
                            boolean isBind = seWear.getBindAccount().getRequestBindingStatus();
                            Logger.d(TAG, "INQUIRY_BINDING_STATUS_VALUE isBind = " + isBind);
                            if (CallBackUtils.requestDeviceBindStateCallBack != null) {
                                CallBackUtils.requestDeviceBindStateCallBack.onBindState(isBind);
                            }
                            break;
                        }
                        case 19: {
                            BindAccountProtos.SEBindAccount userNumberAccount = seWear.getBindAccount();
                            Logger.d(TAG, "VERIFY_USER_NUMBER_VALUE = Verify userid = " + userNumberAccount.getVerifyResult().toString());
                            if (CallBackUtils.verifyUserIdCallBack != null) {
                                // Turns the verify flag into an int for the listener: a true
                                // verify result becomes 0 and false becomes 1.
                                CallBackUtils.verifyUserIdCallBack.onVerifyState(userNumberAccount.getVerifyResult().getVerifyResultType() ? 0 : 1);
                            }
                            break;
                        }
                        case 25: {
                            BindAccountProtos.SEClassicBluetoothStatus bluetoothStatus = seWear.getBindAccount().getClassicBluetoothStatus();
                            // The classic Bluetooth status is wrapped in a bean, and both the bean
                            // and the raw message are logged before the listener is called.
                            ClassicBleStatusBean bleStatusBean = new ClassicBleStatusBean(bluetoothStatus);
                            Logger.d(TAG, "INQUIRY_CLASSIC_BLUETOOTH_CONNECT_STATUS_VALUE  = Switch" + bleStatusBean);
                            Logger.d(TAG, "INQUIRY_CLASSIC_BLUETOOTH_CONNECT_STATUS_VALUE  = " + bluetoothStatus);
                            if (CallBackUtils.classicBleConnectStatusCallBack != null) {
                                CallBackUtils.classicBleConnectStatusCallBack.onConnectState(bleStatusBean);
                            }
                            break;
                        }
                        case 23:
                            // The unbind reply is acted on regardless of its error code; only the
                            // log shows the code.
                            Logger.d(TAG, "UNBIND_REQUEST_VALUE errorCode = " + errorCode);
                            if (CallBackUtils.unbindDeviceCallBack != null) {
                                // Both steps run together 1000 ms later on the main looper,
                                // disconnect first, so the listener hears of success only after
                                // disconnect() has been called. With no unbind listener registered
                                // this branch schedules nothing and does not disconnect here.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ControlBleTools.getInstance().disconnect();
                                        CallBackUtils.unbindDeviceCallBack.unbindDeviceSuccess();
                                    }
                                }, 1000);
                            }
                            break;
                        case 28:
                            // The unbind confirmation is only logged; no listener or log mode is
                            // involved.
                            Logger.d(TAG, "UNBIND_REQUEST_CONFIRM_VALUE errorCode = " + errorCode);
                            break;


                        case 48:
                            // Write acknowledgements for time settings: only the error code is
                            // logged and the settings log mode is closed; no listener is called,
                            // so a failed write is visible only in the log.
                            Logger.d(TAG, "SET_SYSTEM_TIME_VALUE errorCode = " + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 49:
                            Logger.d(TAG, "SET_12_24_TIME_TYPE_VALUE errorCode = " + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 51:
                            Logger.d(TAG, "SET_WORLD_CLOCK_INFO_VALUE");
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 50: {
                            // Each world clock entry becomes a WorldClockBean in device order; an
                            // empty list is still delivered, as an empty ArrayList.
                            SystemTimeProtos.SEWorldClockInfo.SEList worldClockInfoList = seWear.getSystemTime().getWorldClockInfoList();
                            ArrayList<WorldClockBean> worldClockBeans = new ArrayList<>();
                            for (int i = 0; i < worldClockInfoList.getListCount(); i++) {
                                worldClockBeans.add(new WorldClockBean(worldClockInfoList.getList(i)));
                            }
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onWorldClockResult(worldClockBeans);
                            }
                            break;
                        }

                        case 128:
                            // Weather write acknowledgements close the weather log mode, not the
                            // settings mode.
                            Logger.d(TAG, "HOURLY_WEATHER_VALUE :" + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_WEATHER);
                            break;
                        case 129:
                            Logger.d(TAG, "FORECAST_WEATHER :" + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_WEATHER);
                            break;

                        case 130:
                            // After asking weatherCallBack for fresh data, execution falls into
                            // case 131, so a weather request also logs under the pressure tag and
                            // ends the settings log mode.
                            Logger.d(TAG, "REQUEST_WEATHER_VALUE  errorCode = " + errorCode);
                            if (CallBackUtils.weatherCallBack != null) {
                                CallBackUtils.weatherCallBack.onRequestWeather();
                            }
                            // falls through
                        case 131:
                            Logger.d(TAG, "SET_PRESSURE_VALUE :" + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;

                        case 132:
                            // A pressure request reply is only logged; no listener is told.
                            Logger.d(TAG, "REQUEST_PRESSURE_VALUE  errorCode = " + errorCode);
                            break;

                        case 65: {
                            // Language ids are passed as their enum numbers: the default and
                            // selected ids are set on the bean, and the supported list is filled
                            // in device order.
                            UserProfilesProtos.SELanguageDetailed languageDetailed = seWear.getUserSettings().getLanguageDetailed();
                            LanguageListBean languageListBean = new LanguageListBean();
                            languageListBean.defaultLanguageId = languageDetailed.getDefaultLanguageId().getNumber();
                            languageListBean.selectLanguageId = languageDetailed.getSelectLanguageId().getNumber();
                            for (int i = 0; i < languageDetailed.getLanguageList().getListCount(); i++) {
                                languageListBean.languageList.add(languageDetailed.getLanguageList().getList(i).getNumber());
                            }
                            if (CallBackUtils.languageCallback != null) {
                                CallBackUtils.languageCallback.onResult(languageListBean);
                            }
                            Logger.d(TAG, "GET_LANGUAGE_DETAILED_VALUE  = " + languageListBean.toString());
                            break;
                        }
                        case 64:
                            // Unlike the unit, temperature and profile acknowledgements below, the
                            // language acknowledgement does not close the settings log mode.
                            Logger.d(TAG, "SET_LANGUAGE_VALUE errorCode = " + errorCode);
                            break;
                        case 66:
                            Logger.d(TAG, "SET_UNIT_TYPE_VALUE errorCode = " + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 67:
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            Logger.d(TAG, "SET_TEMPERATURE_TYPE_VALUE errorCode = " + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 68:
                            Logger.d(TAG, "SET_USER_PROFILE_VALUE errorCode = " + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 69:
                            Logger.d(TAG, "SET_USER_INFORMATION_VALUE errorCode = " + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 70: {
                            // The profile is wrapped once and then fed to three listener methods
                            // in order: the full profile, the weather switch, and the
                            // daytime-sleep flag derived below.
                            UserInfo userInfo = new UserInfo(seWear.getUserSettings().getUserProfile());
                            Logger.d(TAG, "GET_USER_PROFILE_VALUE errorCode = " + errorCode + "," + userInfo.toString());
                            if (CallBackUtils.userInfoCallBack != null) {
                                CallBackUtils.userInfoCallBack.onUserInfo(userInfo);
                                CallBackUtils.userInfoCallBack.onAppWeatherSwitch(userInfo.appWeatherSwitch);
                                // Daytime sleep is reported only when both times exist, the start
                                // hour is 8 and the end hour is 20. Minutes are not checked: 8:30
                                // to 20:00 gives true, 22:00 to 7:00 gives false, and a missing
                                // start or end time gives false.
                                CallBackUtils.userInfoCallBack.onDayTimeSleep(userInfo.userSleepStartTime != null && userInfo.userSleepEndTime != null
                                        && userInfo.userSleepStartTime.hour == 8 && userInfo.userSleepEndTime.hour == 20);
                            }
                            break;
                        }

                        case 72: {
                            Logger.d(TAG, "GET_GOMORE_ALLDAY_SLEEP_CONFIG_VALUE:" + errorCode);
                            // After the sleep config has been delivered, control falls into case
                            // 71, so the reply is also logged under the set tag.
                            RingSleepConfigBean ringSleepConfigBean = new RingSleepConfigBean(seWear.getUserSettings().getUserGomoreAlldaySleep());
                            if (CallBackUtils.ringAllDaySleepConfigCallBack != null) {
                                CallBackUtils.ringAllDaySleepConfigCallBack.onSleepConfig(ringSleepConfigBean);
                            }
                        }
                        // falls through
                        case 71:
                            Logger.d(TAG, "SET_GOMORE_ALLDAY_SLEEP_CONFIG_VALUE:" + errorCode);
                            break;

                        case 320: {
                            Logger.d(TAG, "GET_GOMORE_AUTO_ACTIVE_SPORT_CONFIG_VALUE:" + errorCode);
                            // After the auto active sport config has been delivered, control falls
                            // into case 73 and is logged under the set tag as well.
                            RingAutoActiveSportConfigBean ringAutoActiveSportConfigBean = new RingAutoActiveSportConfigBean(seWear.getUserSettings().getUserGomoreAutoActiveSport());
                            if (CallBackUtils.ringAutoActiveSportConfigCallBack != null) {
                                CallBackUtils.ringAutoActiveSportConfigCallBack.onConfig(ringAutoActiveSportConfigBean);
                            }
                        }
                        // falls through
                        case 73:
                            Logger.d(TAG, "SET_GOMORE_AUTO_ACTIVE_SPORT_CONFIG_VALUE:" + errorCode);
                            break;


                        case 105:
                            Logger.d(TAG, "MESSAGE_START_MESSAGE_VALUE:" + errorCode);
                            break;
                        case 106: {
                            // Ids 106, 107 and 108 all read the same getAppMessageType field; only
                            // the bean type and the activeMeasureCallBack method differ, so the
                            // function id alone decides how that field is interpreted.
                            ActiveMeasureStatusBean activeMeasureStatusBean = new ActiveMeasureStatusBean(seWear.getSporting().getAppMessageType());
                            Logger.d(TAG, "MESSAGE_SEND_WEAR_STATUS_VALUE:" + activeMeasureStatusBean);
                            if (CallBackUtils.activeMeasureCallBack != null) {
                                CallBackUtils.activeMeasureCallBack.onMeasureStatus(activeMeasureStatusBean);
                            }
                            break;
                        }
                        case 107: {
                            ActiveMeasuringBean activeMeasuringValueBean = new ActiveMeasuringBean(seWear.getSporting().getAppMessageType());
                            Logger.d(TAG, "MESSAGE_SEND_MESSAGE_VALUE_VALUE:" + activeMeasuringValueBean);
                            if (CallBackUtils.activeMeasureCallBack != null) {
                                CallBackUtils.activeMeasureCallBack.onMeasuring(activeMeasuringValueBean);
                            }
                            break;
                        }
                        case 108: {
                            ActiveMeasureResultBean activeMeasureResultBean = new ActiveMeasureResultBean(seWear.getSporting().getAppMessageType());
                            Logger.d(TAG, "MESSAGE_SEND_MESSAGE_RESULT_VALUE:" + activeMeasureResultBean);
                            if (CallBackUtils.activeMeasureCallBack != null) {
                                CallBackUtils.activeMeasureCallBack.onMeasureResult(activeMeasureResultBean);
                            }
                            break;
                        }
                        case 109:
                            Logger.d(TAG, "MESSAGE_STOP_MESSAGE_VALUE:" + errorCode);
                            break;

                        case 110: {
                            Logger.d(TAG, "GET_AUTO_SPORT_DATA_LIST_VALUE:" + errorCode);
                            // The listener always receives a list, empty when the device sent no
                            // auto sport entries; entries keep the device's order.
                            List<AutoSportDataBean> list = new ArrayList<>();
                            if (seWear.getSporting().getAutoSportDataList() != null && seWear.getSporting().getAutoSportDataList().getListCount() > 0) {
                                for (int i = 0; i < seWear.getSporting().getAutoSportDataList().getListCount(); i++) {
                                    list.add(new AutoSportDataBean(seWear.getSporting().getAutoSportDataList().getList(i)));
                                }
                            }
                            if (CallBackUtils.autoSportDataCallBack != null) {
                                CallBackUtils.autoSportDataCallBack.onAutoSportData(list);
                            }
                            break;
                        }

                        case 100:
                            Logger.d(TAG, "ECG_COMMAND_SET_VALUE");
                            // ECG ids are handed whole to EcgParsing, which reads the fields it
                            // needs from the decoded message.
                            EcgParsing.EcgCommandSet(seWear);
                            break;
                        case 101:
                            Logger.d(TAG, "ECG_RESPOND_VALUE");
                            EcgParsing.EcgRespond(seWear);
                            break;
                        case 102:
                            Logger.d(TAG, "ECG_DATA_SEND_VALUE");
                            EcgParsing.EcgDataSend(seWear);
                            break;

                        case 32: {
                            // Device info and its nested battery status are delivered separately,
                            // each only when its text form is non-empty and a listener exists. A
                            // protobuf message with no fields set prints as empty text, so an
                            // empty part is skipped. Battery is passed as capacity plus the charge
                            // status enum number.
                            DeviceProtos.SEDeviceInfo seDeviceInfo = seWear.getDevice().getDeviceInfo();
                            DeviceProtos.SEDeviceBatteryStatus deviceBattery = seWear.getDevice().getDeviceInfo().getDeviceBatteryStatus();
                            if (seDeviceInfo != null && seDeviceInfo.toString().length() > 0) {
                                if (CallBackUtils.deviceInfoCallBack != null) {
                                    DeviceInfoBean deviceInfoBean = new DeviceInfoBean(seDeviceInfo);
                                    CallBackUtils.deviceInfoCallBack.onDeviceInfo(deviceInfoBean);
                                }
                            }
                            if (deviceBattery != null && deviceBattery.toString().length() > 0) {
                                if (CallBackUtils.deviceInfoCallBack != null) {
                                    CallBackUtils.deviceInfoCallBack.onBatteryInfo(deviceBattery.getCapacity(), deviceBattery.getChargeStatus().getNumber());
                                }
                            }
                            Logger.d(TAG, "GET_DEVICE_INFO_VALUE device = " + seDeviceInfo.toString());
                            Logger.d(TAG, "GET_DEVICE_INFO_VALUE deviceBattery = " + deviceBattery.toString());
                            break;
                        }
                        case 33: {
                            // Stand-alone battery reply, delivered with the same capacity and
                            // charge-status number as the battery part of the device info reply.
                            DeviceProtos.SEDeviceBatteryStatus batteryStatus = seWear.getDevice().getDeviceBatteryStatus();
                            Logger.d(TAG, "GET_DEVICE_BATTERY_STATUS_VALUE device = " + batteryStatus.toString());
                            if (batteryStatus.toString().length() > 0) {
                                if (CallBackUtils.deviceInfoCallBack != null) {
                                    CallBackUtils.deviceInfoCallBack.onBatteryInfo(batteryStatus.getCapacity(), batteryStatus.getChargeStatus().getNumber());
                                }
                            }
                            break;
                        }
                        case 34: {
                            // The disconnect reason reuses DeviceInfoBean; the SDK's own last
                            // disconnect log from DisReasonUtils is attached, so the listener
                            // receives the device's report and the phone-side record together.
                            DeviceProtos.SEDeviceInfo disconnectDeviceInfo = seWear.getDevice().getDeviceInfo();
                            Logger.d(TAG, "GET_DEVICE_DISCONNECT_REASON_VALUE device = " + disconnectDeviceInfo.toString());
                            if (CallBackUtils.disconnectReasonCallBack != null) {
                                DeviceInfoBean disconnectDeviceInfoBean = new DeviceInfoBean(disconnectDeviceInfo);
                                disconnectDeviceInfoBean.setSdkLastDisconnectLog(DisReasonUtils.getInstance().getLastDisconnectLog());
                                CallBackUtils.disconnectReasonCallBack.onReason(disconnectDeviceInfoBean);
                            }
                            break;
                        }


                        case 36: {
                            DeviceProtos.SEMptPowerLog.List list1 = seWear.getDevice().getMptPowerLogList();
                            Logger.d(TAG, "GET_MPT_POWER_LOG_LIST_VALUE  = " + list1);
                            // No callback at all is made for an empty log list, unlike most list
                            // replies in this switch, which deliver an empty list.
                            if (list1.getListList() != null && list1.getListList().size() > 0) {
                                ArrayList<MptPowerLogBean> seList = new ArrayList<>();
                                for (DeviceProtos.SEMptPowerLog seMptPowerLog : list1.getListList()) {
                                    seList.add(new MptPowerLogBean(seMptPowerLog));
                                }
                                if (CallBackUtils.deviceMptPowerLogCallBack != null) {
                                    CallBackUtils.deviceMptPowerLogCallBack.onMptPowerLogList(seList);
                                }
                            }
                            break;
                        }
                        case 37: {
                            // Battery values pushed by the device are wrapped whole in
                            // DeviceBatteryValueBean and passed on.
                            DeviceProtos.SEDeviceBatteryValue deviceBatteryValueRequest = seWear.getDevice().getDeviceBatteryValueRequest();
                            DeviceBatteryValueBean deviceBatteryValueBean = new DeviceBatteryValueBean(deviceBatteryValueRequest);
                            if (CallBackUtils.deviceBatteryReportingCallBack != null) {
                                CallBackUtils.deviceBatteryReportingCallBack.onBatteryReporting(deviceBatteryValueBean);
                            }
                            break;
                        }

                        case 85: {
                            // The DIY watch face config is wrapped in a bean and delivered before
                            // it is logged.
                            WatchFaceProtos.SEWatchFaceConfig watchFaceConfig = seWear.getWatchFace().getWatchFaceConfig();
                            DiyWatchFaceConfigBean configBean = new DiyWatchFaceConfigBean(watchFaceConfig);
                            if (CallBackUtils.diyWatchFaceCallBack != null) {
                                CallBackUtils.diyWatchFaceCallBack.onDiyWatchFaceStatus(configBean);
                            }
                            Logger.d(TAG, "REQUEST_DEVICE_WATCH_FACE_CONFIG_VALUE  = " + configBean.toString());
                            break;
                        }

                        case 80: {
                            WatchFaceProtos.SEWatchFaceItem.SEList watchFaceList = seWear.getWatchFace().getWatchFaceList();
                            List<WatchFaceListBean> watchFaceListBeans = new ArrayList<>();
                            // Only id, isCurrent and isRemove are copied for each watch face, in
                            // device order; other fields of the entries are not read.
                            for (int i = 0; i < watchFaceList.getListCount(); i++) {
                                WatchFaceListBean watchFaceListBean = new WatchFaceListBean();
                                watchFaceListBean.id = watchFaceList.getList(i).getId();
                                watchFaceListBean.isCurrent = watchFaceList.getList(i).getIsCurrent();
                                watchFaceListBean.isRemove = watchFaceList.getList(i).getIsRemove();
                                watchFaceListBeans.add(watchFaceListBean);
                            }

                            if (CallBackUtils.watchFaceListCallBack != null) {
                                CallBackUtils.watchFaceListCallBack.onResponse(watchFaceListBeans);
                            }

                            Logger.d(TAG, "GET_WATCH_FACE_LIST_VALUE  = " + watchFaceList.toString());
                            break;
                        }
                        case 81:
                            Logger.d(TAG, "SET_WATCH_FACE_VALUE errorCode = " + errorCode);
                            // The settings log mode is closed before the listener is told; success
                            // means error code 0 and any other code reports false.
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            if (CallBackUtils.watchFaceCallBack != null) {
                                CallBackUtils.watchFaceCallBack.setWatchFace(errorCode == 0);
                            }
                            break;
                        case 82:
                            Logger.d(TAG, "REMOVE_WATCH_FACE_VALUE errorCode = " + errorCode);
                            if (CallBackUtils.watchFaceCallBack != null) {
                                // Removal success likewise means error code 0; this reply does not
                                // close a log mode.
                                CallBackUtils.watchFaceCallBack.removeWatchFace(errorCode == 0);
                            }
                            break;
                        case 83: {
                            // The prepare status is passed both as its enum number and as its enum
                            // name.
                            WatchFaceProtos.SEWatchFaceResultInfo seWatchFaceResultInfo = seWear.getWatchFace().getWatchFaceResultInfo();
                            Logger.d(TAG, "PREPARE_INSTALL_WATCH_FACE_VALUE  = " + seWatchFaceResultInfo.toString());
                            if (CallBackUtils.deviceWatchFaceFileStatusListener != null) {
                                CallBackUtils.deviceWatchFaceFileStatusListener.onSuccess(seWatchFaceResultInfo.getPrepareStatus().getNumber(),
                                        seWatchFaceResultInfo.getPrepareStatus().name());
                            }
                            break;
                        }
                        case 84: {
                            Logger.d(TAG, "REPORT_INSTALL_WATCH_FACE_RESULT_VALUE errorCode = " + errorCode);
                            // The install result is wrapped whole in WatchFaceInstallResultBean
                            // and passed to onresult.
                            WatchFaceProtos.SEInstallResult installResult = seWear.getWatchFace().getInstallResult();
                            WatchFaceInstallResultBean installResultBean = new WatchFaceInstallResultBean(installResult);
                            if (CallBackUtils.watchFaceInstallCallBack != null) {
                                CallBackUtils.watchFaceInstallCallBack.onresult(installResultBean);
                            }
                            break;
                        }
                        case 115:
                            Logger.d(TAG, "CONFIRM_FITNESS_TYPE_ID_VALUE errorCode = " + errorCode);
                            break;

                        case 117:
                            Logger.d(TAG, "GET_FITNESS_SPORT_ID_LIST_VALUE");
                            // The shared SportParsing instance is reinitialised on every sport id
                            // list reply before the new ids are parsed into it.
                            SportParsing.getInstance().initParams();
                            SportParsing.getInstance().parsingFitnessSportIds(seWear);
                            break;

                        case 113:
                            Logger.d(TAG, "REQUEST_FITNESS_TYPE_ID_VALUE");
                            // Fitness type requests are handled entirely by FitnessParsing.
                            FitnessParsing.parsingFitness(seWear);
                            break;

                        case 112: {
                            if (FitnessParsing.isParsing()) {
                                break;
                            } // 正在处理的时候反馈过来的不处理

                            // Each entry is only logged here; FitnessParsing.startPars receives
                            // the whole list and does the processing.
                            FitnessProtos.SEFitnessTypeId.SEList fitnessTypeIdList = seWear.getFitness().getFitnessTypeIdList();
                            Logger.d(TAG, id + " GET_FITNESS_TYPE_ID_LIST_VALUE list size = " + fitnessTypeIdList.getListCount());
                            for (int i = 0; i < fitnessTypeIdList.getListCount(); i++) {
                                Logger.v(TAG, id + " GET_FITNESS_TYPE_ID_LIST_VALUE list i:" + i + " = " + fitnessTypeIdList.getList(i));

                            }
                            FitnessParsing.startPars(fitnessTypeIdList);

                            break;
                        }

                        case 96: {
                            // Routing depends only on isAppLaunched: false goes to sportCallBack
                            // and true to secondaryScreenSportCallBack, so no listener receives
                            // both for the same frame.
                            SportingProtos.SESportStatus sportStatus = seWear.getSporting().getSportStatus();
                            Logger.d(TAG, "GET_SPORT_STATUS_VALUE" + sportStatus.toString());
                            SportStatusBean sportStatusBean = new SportStatusBean(sportStatus);
                            // app-launched sports are reported to the secondary screen callback
                            if (!sportStatusBean.isAppLaunched) {
                                if (CallBackUtils.sportCallBack != null) {
                                    CallBackUtils.sportCallBack.onSportStatus(sportStatusBean);
                                }
                            } else if (CallBackUtils.secondaryScreenSportCallBack != null) {
                                CallBackUtils.secondaryScreenSportCallBack.onSportStatus(sportStatusBean);
                            }

                            break;
                        }

                        case 97: {
                            SportingProtos.SESportRequest seSportRequest = seWear.getSporting().getSportRequest();
                            Logger.d(TAG, "SPORT_REQUEST_VALUE  = " + "state" + seSportRequest.getState().getNumber());
                            // A sport request with timestamp 0 is dropped before any bean is
                            // built, listener called or log mode changed; only the state log above
                            // is written.
                            if (seSportRequest.getTimestamp() == 0) {
                                break;
                            }
                            SportRequestBean sportRequestBean = new SportRequestBean(seSportRequest);
                            if (CallBackUtils.sportCallBack != null) {
                                CallBackUtils.sportCallBack.onSportRequest(sportRequestBean);
                            }

                            // Request states 0 and 1 open the sport log mode and state 4 closes
                            // it; other states leave it as it is. This runs after the listener has
                            // been called, even when no listener is registered.
                            switch (sportRequestBean.state) {
                                case 0:
                                case 1:
                                    BleLogModeUtils.beginMode(BleLogModeUtils.MODE_SPORT);
                                    break;
                                case 4:
                                    BleLogModeUtils.endMode(BleLogModeUtils.MODE_SPORT);
                                    break;
                                default:
                                    break;
                            }

                            break;
                        }
                        case 352:
                            // A frame carrying a sport request is handled only as a request: the
                            // break skips any response in the same frame. A frame with neither
                            // part delivers nothing.
                            if (seWear.getSporting().hasSportRequest()) {
                                SportingProtos.SESportRequest secondaryRequest = seWear.getSporting().getSportRequest();
                                SportRequestBean secondaryRequestBean = new SportRequestBean(secondaryRequest);
                                Logger.d(TAG, "SECONDARY_SCREEN_SPORT_REQUEST_VALUE  request=" + secondaryRequestBean);
                                if (CallBackUtils.secondaryScreenSportCallBack != null) {
                                    CallBackUtils.secondaryScreenSportCallBack.onSecondaryScreenSportRequestBean(secondaryRequestBean);
                                }
                                break;
                            }
                            if (seWear.getSporting().hasSportResponse()) {
                                SportingProtos.SESportResponse sportResponse = seWear.getSporting().getSportResponse();
                                SportResponseBean sportResponseBean = new SportResponseBean(sportResponse);
                                Logger.d(TAG, "SECONDARY_SCREEN_SPORT_REQUEST_VALUE response:" + sportResponseBean);
                                if (CallBackUtils.secondaryScreenSportCallBack != null) {
                                    CallBackUtils.secondaryScreenSportCallBack.onSecondaryScreenSportResponseBean(sportResponseBean);
                                }
                            }
                            break;
                        case 354: {
                            Logger.d(TAG, "SECONDARY_SCREEN_WEAR_SPORT_DATA_VALUE :" + errorCode);
                            // Sport data sent by the wearable during a secondary-screen session is
                            // wrapped and passed to the secondary screen listener.
                            SportingProtos.SEWearSportData wearSportData = seWear.getSporting().getWearSportData();
                            SecondaryScreenWearDataBean wearDataBean = new SecondaryScreenWearDataBean(wearSportData);
                            if (CallBackUtils.secondaryScreenSportCallBack != null) {
                                CallBackUtils.secondaryScreenSportCallBack.onSecondaryScreenWearData(wearDataBean);
                            }
                            break;
                        }
                        case 160: {
                            Logger.d(TAG, "WEAR_SEND_FIND_PHONE_VALUE");
                            // The find-phone mode is passed to the listener as its enum number.
                            MicroFunctionProtos.SEFindPhoneMode findPhoneMode = seWear.getMicroFunction().getFindPhoneMode();
                            if (CallBackUtils.microCallBack != null) {
                                CallBackUtils.microCallBack.onWearSendFindPhone(findPhoneMode.getNumber());
                            }
                            break;
                        }
                        case 161:
                            // Find-wear and basic-data report acknowledgements are only logged.
                            Logger.d(TAG, "FIND_WEAR_VALUE");
                            break;
                        case 164:
                            Logger.d(TAG, "REPORT_BASIC_DATA_VALUE :" + errorCode);
                            break;
                        case 166:
                            // The odd-numbered list writes here (widgets, applications, quick
                            // widgets, sport icons and others) only close the settings log mode.
                            Logger.d(TAG, "SET_WIDGET_LIST_VALUE");
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 167: {
                            // Cases 167, 169, 172, 174, 416 and 418 share one shape: read one
                            // widget list from the micro-function message, wrap each entry in
                            // WidgetBean in device order, log it, then hand it to a different
                            // microCallBack method.
                            MicroFunctionProtos.SEWidget.SEList widgetList = seWear.getMicroFunction().getWidgetList();
                            ArrayList<WidgetBean> widgetResult = new ArrayList<>();
                            for (int i = 0; i < widgetList.getListCount(); i++) {
                                WidgetBean widgetBean = new WidgetBean(widgetList.getList(i));
                                widgetResult.add(widgetBean);
                            }

                            Logger.d(TAG, "GET_WIDGET_LIST_VALUE " + widgetResult.toString());
                            if (CallBackUtils.microCallBack != null) {
                                CallBackUtils.microCallBack.onWidgetList(widgetResult);
                            }
                            break;
                        }

                        case 168:
                            Logger.d(TAG, "SET_APPLICATION_LIST_VALUE");
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 169: {
                            MicroFunctionProtos.SEWidget.SEList applicationList = seWear.getMicroFunction().getApplicationList();
                            ArrayList<WidgetBean> applicationResult = new ArrayList<>();
                            for (int i = 0; i < applicationList.getListCount(); i++) {
                                WidgetBean widgetBean = new WidgetBean(applicationList.getList(i));
                                applicationResult.add(widgetBean);
                            }

                            Logger.d(TAG, "GET_APPLICATION_LIST_VALUE " + applicationResult.toString());
                            if (CallBackUtils.microCallBack != null) {
                                CallBackUtils.microCallBack.onApplicationList(applicationResult);
                            }
                            break;
                        }
                        case 171:
                            Logger.d(TAG, "SET_QUICK_WIDGET_LIST_VALUE");
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 172: {
                            MicroFunctionProtos.SEWidget.SEList quickWidgetList = seWear.getMicroFunction().getQuickWidgetList();
                            ArrayList<WidgetBean> quickWidgetResult = new ArrayList<>();
                            for (int i = 0; i < quickWidgetList.getListCount(); i++) {
                                WidgetBean widgetBean = new WidgetBean(quickWidgetList.getList(i));
                                quickWidgetResult.add(widgetBean);
                            }

                            Logger.d(TAG, "GET_QUICK_WIDGET_LIST_VALUE " + quickWidgetResult.toString());
                            if (CallBackUtils.microCallBack != null) {
                                CallBackUtils.microCallBack.onQuickWidgetList(quickWidgetResult);
                            }
                            break;
                        }
                        case 173:
                            Logger.d(TAG, "SET_SPORTS_ICON_LIST_VALUE");
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 174: {
                            MicroFunctionProtos.SEWidget.SEList sportIconList = seWear.getMicroFunction().getSportIconList();
                            ArrayList<WidgetBean> sportIconResult = new ArrayList<>();
                            for (int i = 0; i < sportIconList.getListCount(); i++) {
                                WidgetBean widgetBean = new WidgetBean(sportIconList.getList(i));
                                sportIconResult.add(widgetBean);
                            }

                            Logger.d(TAG, "GET_SPORTS_ICON_LIST_VALUE " + sportIconResult.toString());
                            if (CallBackUtils.microCallBack != null) {
                                CallBackUtils.microCallBack.onSportTypeIconList(sportIconResult);
                            }
                            break;
                        }
                        case 175:
                            Logger.d(TAG, "SET_SPORTS_OTHER_LIST_VALUE");
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 416: {
                            MicroFunctionProtos.SEWidget.SEList sportOtherList = seWear.getMicroFunction().getSportOtherList();
                            ArrayList<WidgetBean> sportIconOtherList = new ArrayList<>();
                            for (int i = 0; i < sportOtherList.getListCount(); i++) {
                                WidgetBean widgetBean = new WidgetBean(sportOtherList.getList(i));
                                sportIconOtherList.add(widgetBean);
                            }

                            Logger.d(TAG, "GET_SPORTS_OTHER_LIST_VALUE " + sportIconOtherList.toString());
                            if (CallBackUtils.microCallBack != null) {
                                CallBackUtils.microCallBack.onSportTypeOtherList(sportIconOtherList);
                            }
                            break;
                        }
                        case 417:
                            Logger.d(TAG, "SET_SPORTS_ICON_INFOWEAR_LIST_VALUE");
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 418: {
                            MicroFunctionProtos.SEWidget.SEList sportIconInfowearList = seWear.getMicroFunction().getSportIconInfowearList();
                            ArrayList<WidgetBean> sportWearLists = new ArrayList<>();
                            for (int i = 0; i < sportIconInfowearList.getListCount(); i++) {
                                WidgetBean widgetBean = new WidgetBean(sportIconInfowearList.getList(i));
                                sportWearLists.add(widgetBean);
                            }

                            Logger.d(TAG, "GET_SPORTS_ICON_INFOWEAR_LIST_VALUE " + sportWearLists.toString());
                            if (CallBackUtils.microCallBack != null) {
                                CallBackUtils.microCallBack.onSportWidgetSortList(sportWearLists);
                            }
                            break;
                        }
                        case 178:
                            // Notification acknowledgements close the notification log mode; the
                            // call-state reply also reads the state and reports it.
                            Logger.d(TAG, "SEND_SYSTEM_NOTIFICATION_VALUE errorCode = " + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_NOTIFICATION);
                            break;
                        case 179:
                            Logger.d(TAG, "SEND_APP_NOTIFICATION_VALUE errorCode = " + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_NOTIFICATION);
                            break;
                        case 180: {
                            Logger.d(TAG, "SEND_CALL_STATE_VALUE errorCode = " + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_NOTIFICATION);
                            // The call state is passed as its enum number, after the notification
                            // log mode has been closed.
                            NotificationProtos.SECallState callState = seWear.getNotification().getCallState();
                            if (CallBackUtils.callStateCallBack != null) {
                                CallBackUtils.callStateCallBack.onState(callState.getNumber());
                            }
                            break;
                        }
                        case 181: {
                            NotificationProtos.SEQuickReply.SEList quickReplyList = seWear.getNotification().getQuickReplyList();
                            ArrayList<String> replies = new ArrayList<>();
                            // Only the text of each quick reply is kept, in device order.
                            for (int i = 0; i < quickReplyList.getListCount(); i++) {
                                replies.add(quickReplyList.getList(i).getText());
                            }
                            if (CallBackUtils.quickReplyCallBack != null) {
                                CallBackUtils.quickReplyCallBack.onQuickReplyResult(replies);
                            }
                            break;
                        }
                        case 182:
                            Logger.d(TAG, "SET_QUICK_REPLY_LIST_VALUE errorCode = " + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 183: {
                            NotificationProtos.SEQuickReplyMessage quickReplyMessage = seWear.getNotification().getQuickReplyMessage();
                            if (CallBackUtils.quickReplyCallBack != null) {
                                // An incoming quick reply from the wearable is passed as the phone
                                // number and the reply text.
                                CallBackUtils.quickReplyCallBack.onMessage(quickReplyMessage.getPhoneNumber(), quickReplyMessage.getText());
                            }
                            break;
                        }
                        case 184: {
                            NotificationProtos.SEContacts.SEList contactsList = seWear.getNotification().getContactsList();
                            ArrayList<ContactBean> contactBeans = new ArrayList<>();
                            // Regular contacts and favourite contacts below use the same
                            // ContactBean but different lists and listeners.
                            for (int i = 0; i < contactsList.getListCount(); i++) {
                                contactBeans.add(new ContactBean(contactsList.getList(i)));
                            }
                            if (CallBackUtils.contactCallBack != null) {
                                CallBackUtils.contactCallBack.onContactResult(contactBeans);
                            }
                            break;
                        }
                        case 185:
                            Logger.d(TAG, "SET_CONTACTS_LIST_VALUE");
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 186: {
                            NotificationProtos.SEContacts.SEList collectionContactsList = seWear.getNotification().getCollectionContactsList();
                            ArrayList<ContactBean> collectionBeans = new ArrayList<>();
                            for (int i = 0; i < collectionContactsList.getListCount(); i++) {
                                collectionBeans.add(new ContactBean(collectionContactsList.getList(i)));
                            }
                            if (CallBackUtils.collectContactCallBack != null) {
                                CallBackUtils.collectContactCallBack.onContactResult(collectionBeans);
                            }
                            break;
                        }
                        case 187:
                            Logger.d(TAG, "SET_COLLECTION_CONTACTS_LIST_VALUE");
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 188: {
                            // Cases 188 and 433 read the same getSosContacts field; 188 delivers
                            // it as the stored emergency contacts, 433 as a request to send an SOS
                            // message.
                            NotificationProtos.SESOSContacts sosContacts = seWear.getNotification().getSosContacts();
                            Logger.d(TAG, "GET_SOS_CONTACTS_VALUE " + sosContacts.toString());
                            if (CallBackUtils.emergencyContactsCallBack != null) {
                                CallBackUtils.emergencyContactsCallBack.onEmergencyContacts(new EmergencyContactBean(sosContacts));
                            }
                            break;
                        }
                        case 433: {
                            NotificationProtos.SESOSContacts sosMessageContacts = seWear.getNotification().getSosContacts();
                            Logger.d(TAG, "REQUEST_SOS_CONTACTS_MESSAGE_SEND_VALUE " + sosMessageContacts.toString());
                            if (CallBackUtils.emergencyContactSosCallBack != null) {
                                CallBackUtils.emergencyContactSosCallBack.onSosMessageNeedSent(new EmergencyContactBean(sosMessageContacts));
                            }
                            break;
                        }
                        case 434: {
                            // Avatar data for one contact is wrapped in FamilyContactListBean for
                            // the family contact listener.
                            NotificationProtos.SEContactsAvatarData contactAvatarData = seWear.getNotification().getContactAvatarData();
                            Logger.d(TAG, "GET_CONTACTS_AVATAR_DATA_VALUE " + contactAvatarData.toString());
                            if (CallBackUtils.familyContactListCallback != null) {
                                CallBackUtils.familyContactListCallback.onFamilyContactResult(new FamilyContactListBean(contactAvatarData));
                            }
                            break;
                        }
                        case 436: {
                            NotificationProtos.SEContactsAvatar.SEList dontHaveAvatarList = seWear.getNotification().getContactsAvatarList();
                            Logger.d(TAG, "GET_DONT_HAVE_AVATAR_LIST_VALUE " + dontHaveAvatarList.toString());
                            List<FamilyContactListBean.FamilyContactBean> beans = new ArrayList<>();
                            // Each contact listed without an avatar becomes a FamilyContactBean,
                            // and the list goes to onLostAvatarFamilyContactResult.
                            for (NotificationProtos.SEContactsAvatar contactsAvatar : dontHaveAvatarList.getListList()) {
                                FamilyContactListBean.FamilyContactBean familyContactBean = new FamilyContactListBean.FamilyContactBean(contactsAvatar);
                                beans.add(familyContactBean);
                            }
                            if (CallBackUtils.familyContactListCallback != null) {
                                CallBackUtils.familyContactListCallback.onLostAvatarFamilyContactResult(beans);
                            }
                            break;
                        }
                        case 190: {
                            NotificationProtos.SEContactsCY_2 contactsCy2 = seWear.getNotification().getContactsCy2();
                            Logger.d(TAG, "GET_CONTACTS_CY_2_LIST_VALUE " + contactsCy2.toString());
                            // Accumulation only happens while contactLotCallBack is set; with no
                            // listener each packet is discarded and nothing is stored in
                            // nativeContactLotBean.
                            if (CallBackUtils.contactLotCallBack != null) {
                                // The first packet of a batch creates the accumulator and fixes
                                // allCount and maxCount; later packets only add their entries, so
                                // their own counts are not read.
                                if (nativeContactLotBean == null) {
                                    nativeContactLotBean = new ContactLotBean(contactsCy2);
                                } else {
                                    ContactLotBean lotBean = new ContactLotBean(contactsCy2);
                                    nativeContactLotBean.data.addAll(lotBean.data);
                                }
                                // The batch is delivered when the collected size equals allCount
                                // from the first packet: with allCount 5 and packets of 3 and 2
                                // entries, it fires after the second. The delivered bean takes
                                // over the same data list, and the accumulator is cleared so the
                                // next packet starts a new batch.
                                if (nativeContactLotBean.allCount == nativeContactLotBean.data.size()) {
                                    ContactLotBean contactLotBean = new ContactLotBean();
                                    contactLotBean.maxCount = nativeContactLotBean.maxCount;
                                    contactLotBean.data = nativeContactLotBean.data;
                                    contactLotBean.allCount = nativeContactLotBean.allCount;
                                    CallBackUtils.contactLotCallBack.onContactLot(contactLotBean);
                                    nativeContactLotBean = null;
                                }

                            }
                            break;
                        }

                        // Acknowledgements for setting writes: the function name is logged with
                        // the error code and the settings log mode is closed; no listener is
                        // called.
                        case 209:
                        case 212:
                        case 215:
                        case 218:
                        case 221:
                        case 224:
                        case 227:
                        case 230:
                        case 233:
                        case 236:
                        case 239:
                        case 242:
                        case 245:
                        case 248:
                        case 252:
                        case 472:
                        case 475:
                        case 478:
                        case 481:
                        case 484:
                        case 487:
                        case 490:
                        case 493:
                        case 496:
                        case 499:
                        case 502:
                        case 505:
                        case 508:
                        case 511:
                        case 728:
                            Logger.d(TAG, WearProtos.SEWear.SEFunctionId.forNumber(id) + "->" + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;

                        // re-request the setting from the device
                        case 52:
                        case 192:
                        case 210:
                        case 213:
                        case 216:
                        case 219:
                        case 222:
                        case 225:
                        case 228:
                        case 231:
                        case 234:
                        case 237:
                        case 240:
                        case 243:
                        case 246:
                        case 249:
                        case 253:
                        case 464:
                        case 473:
                        case 476:
                        case 479:
                        case 482:
                        case 485:
                        case 488:
                        case 491:
                        case 494:
                        case 497:
                        case 500:
                        case 503:
                            // Each of these ids has a case in deviceRefSetting, which sends at
                            // most one get request per delay window; id 192 asks the music
                            // listener instead of the device.
                            Logger.d(TAG, WearProtos.SEWear.SEFunctionId.forNumber(id) + "->" + errorCode);
                            deviceRefSetting(id);
                            break;

                        case 466:
                            // Stock sync and delete replies are only logged; the set reply also
                            // closes the settings log mode.
                            Logger.d(TAG, "SYNC_STOCK_INFO_LIST_VALUE  errorCode = " + errorCode);
                            break;
                        case 468:
                            Logger.d(TAG, "SET_STOCK_LIST_VALUE  errorCode = " + errorCode);
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;
                        case 469: {
                            // Each stock symbol becomes a StockSymbolBean in device order; an
                            // empty list is still delivered as an empty list.
                            SettingMenuProtos.SEStockSymbol.List stockSymbolList = seWear.getSettingMenu().getStockSymbolList();
                            Logger.d(TAG, "GET_STOCK_LIST_VALUE  size = " + stockSymbolList.getListCount());
                            List<StockSymbolBean> symbolBeans = new ArrayList<>();
                            if (stockSymbolList.getListCount() > 0) {
                                for (int i = 0; i < stockSymbolList.getListCount(); i++) {
                                    StockSymbolBean stockSymbolBean = new StockSymbolBean(stockSymbolList.getList(i));
                                    symbolBeans.add(stockSymbolBean);
                                }
                            }
                            if (CallBackUtils.stockCallBack != null) {
                                CallBackUtils.stockCallBack.onStockInfoList(symbolBeans);
                            }
                            break;
                        }
                        case 470:
                            Logger.d(TAG, "WEAR_REQUEST_VALUE  errorCode = " + errorCode);
                            if (CallBackUtils.stockCallBack != null) {
                                // The wearable asking for stock data is passed on with no payload.
                                CallBackUtils.stockCallBack.onWearRequestStock();
                            }
                            break;
                        case 467:
                            Logger.d(TAG, "DELETE_STOCK_VALUE  errorCode = " + errorCode);
                            break;
                        case 235: {
                            // The data-carrying setting replies from here on each read one field
                            // of getSettingMenu(), wrap it in a bean or pass a primitive, and call
                            // one listener method; none of them end a log mode.
                            SettingMenuProtos.SEPowerSaving seGetPowerSaving = seWear.getSettingMenu().getPowerSaving();
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onPowerSavingResult(seGetPowerSaving.getOn());
                            }
                            break;
                        }
                        case 232: {
                            SettingMenuProtos.SEVibrationIntensityMode seGetVibrationIntensityMode = seWear.getSettingMenu().getVibrationIntensityMode();
                            // Vibration intensity is passed as the number of the enum value.
                            Logger.d(TAG, id + " GET_VIBRATION_INTENSITY_VALUE value = " + seGetVibrationIntensityMode.getValueDescriptor());
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onVibrationResult(seGetVibrationIntensityMode.getValueDescriptor().getNumber());
                            }
                            break;
                        }

                        case 229: {
                            // The do-not-disturb settings are wrapped whole in
                            // DoNotDisturbModeBean.
                            SettingMenuProtos.SEDoNotDisturbMode doNotDisturbMode = seWear.getSettingMenu().getDoNotDisturbMode();
                            DoNotDisturbModeBean doNotDisturbModeBean = new DoNotDisturbModeBean(doNotDisturbMode);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onDoNotDisturbModeResult(doNotDisturbModeBean);
                            }
                            break;
                        }

                        case 498: {
                            // Blood oxygen and notification settings are both logged and then
                            // delivered as beans.
                            ContinuousBloodOxygenSettingsBean continuousBloodOxygenSetting2 = new ContinuousBloodOxygenSettingsBean(seWear.getSettingMenu().getContinuousBloodOxygenSetting());
                            Logger.d(TAG, "GET_CONTINUOUS_BLOOD_OXYGEN_SETTINGS_VALUE " + continuousBloodOxygenSetting2);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onContinuousBloodOxygenSetting(continuousBloodOxygenSetting2);
                            }
                            break;
                        }
                        case 495: {
                            NotificationSettingsBean notificationSettingsBean2 = new NotificationSettingsBean(seWear.getSettingMenu().getNotificationSettings());
                            Logger.d(TAG, "GET_NOTIFICATION_SETTINGS_VALUE " + notificationSettingsBean2);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onNotificationSetting(notificationSettingsBean2);
                            }
                            break;
                        }
                        case 226: {
                            SettingMenuProtos.SEDrinkWaterReminder drinkWaterReminder = seWear.getSettingMenu().getDrinkWaterReminder();
                            // CommonReminderBean is built from five different reminder messages
                            // (drink water, meals, hand washing, medication, sedentary); each goes
                            // to its own listener method, so the method called tells the listener
                            // which reminder it has.
                            CommonReminderBean commonReminderBean = new CommonReminderBean(drinkWaterReminder);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onDrinkWaterReminderResult(commonReminderBean);
                            }
                            break;
                        }

                        case 471: {
                            SettingMenuProtos.SEHaveMealsReminder haveMealsReminder = seWear.getSettingMenu().getHaveMealsReminder();
                            CommonReminderBean commonReminderBean1 = new CommonReminderBean(haveMealsReminder);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onHaveMealsReminderResult(commonReminderBean1);
                            }
                            break;
                        }

                        case 474: {
                            SettingMenuProtos.SEWashHandReminder washHandReminder = seWear.getSettingMenu().getWashHandReminder();
                            CommonReminderBean washHandReminderBean = new CommonReminderBean(washHandReminder);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onWashHandReminderResult(washHandReminderBean);
                            }
                            break;
                        }

                        case 223: {
                            SettingMenuProtos.SEMedicationReminder medicationReminder = seWear.getSettingMenu().getMedicationReminder();
                            CommonReminderBean commonReminderBean2 = new CommonReminderBean(medicationReminder);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onMedicationReminderResult(commonReminderBean2);
                            }
                            break;
                        }

                        case 217: {
                            SettingMenuProtos.SESedentaryReminder sedentaryReminder = seWear.getSettingMenu().getSedentaryReminder();
                            CommonReminderBean sedentaryReminderBean = new CommonReminderBean(sedentaryReminder);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onSedentaryReminderResult(sedentaryReminderBean);
                            }
                            break;
                        }

                        case 477: {
                            // Body temperature, classic Bluetooth state and school mode settings
                            // are each logged through the bean's text form before delivery.
                            SettingMenuProtos.SEContinuousBodyTemperature continuousBodyTemperature = seWear.getSettingMenu().getContinuousBodyTemperature();
                            BodyTemperatureSettingBean bodyTemperatureSettingBean = new BodyTemperatureSettingBean(continuousBodyTemperature);
                            Logger.d(TAG, "GET_CONTINUOUS_BODY_TEMPERATURE_VALUE " + bodyTemperatureSettingBean.toString());
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onBodyTemperatureSettingResult(bodyTemperatureSettingBean);
                            }
                            break;
                        }

                        case 480: {
                            SettingMenuProtos.SEClassicBluetoothState classicBluetoothState = seWear.getSettingMenu().getClassicBluetoothState();
                            ClassicBluetoothStateBean classicBluetoothStateBean = new ClassicBluetoothStateBean(classicBluetoothState);
                            Logger.d(TAG, "GET_CLASSIC_BLUETOOTH_STATE_VALUE " + classicBluetoothStateBean.toString());
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onClassicBleStateSetting(classicBluetoothStateBean);
                            }
                            break;
                        }

                        case 483: {
                            SettingMenuProtos.SESchoolMode schoolMode = seWear.getSettingMenu().getSchoolMode();
                            SchoolBean schoolBean = new SchoolBean(schoolMode);
                            Logger.d(TAG, "GET_SCHOOL_MODE_VALUE " + schoolBean);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onSchoolModeResult(schoolBean);
                            }
                            break;
                        }

                        case 486: {
                            // The whole schedule reminder list goes into one SchedulerBean rather
                            // than a list of beans.
                            SchedulerBean schedulerBean = new SchedulerBean(seWear.getSettingMenu().getScheduleReminderList());
                            Logger.d(TAG, "GET_SCHEDULE_REMINDER " + schedulerBean);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onSchedulerResult(schedulerBean);
                            }
                            break;
                        }

                        case 489: {
                            // Sleep, pressure and find-wear settings follow the same wrap, log and
                            // deliver order.
                            SleepModeBean sleepModeBean = new SleepModeBean(seWear.getSettingMenu().getSleepMode());
                            Logger.d(TAG, "GET_SLEEP_MODE_VALUE " + sleepModeBean);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onSleepModeResult(sleepModeBean);
                            }
                            break;
                        }

                        case 492: {
                            PressureModeBean pressureModeBean = new PressureModeBean(seWear.getSettingMenu().getPressureMode());
                            Logger.d(TAG, "GET_PRESSURE_MODE_VALUE " + pressureModeBean);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onPressureModeResult(pressureModeBean);
                            }
                            break;
                        }

                        case 501: {
                            FindWearSettingsBean findWearSettingsBean = new FindWearSettingsBean(seWear.getSettingMenu().getFindWearSetting());
                            Logger.d(TAG, "GET_FIND_WEAR_SETTINGS_VALUE " + findWearSettingsBean);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onFindWearSettings(findWearSettingsBean);
                            }
                            break;
                        }

                        case 208: {
                            // The raise-to-wake settings are wrapped whole in WristScreenBean.
                            SettingMenuProtos.SEWristScreen wristScreen = seWear.getSettingMenu().getWristScreen();
                            WristScreenBean wristScreenBean = new WristScreenBean(wristScreen);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onWristScreenResult(wristScreenBean);
                            }
                            break;
                        }

                        case 211: {
                            // Events are wrapped in device order and delivered with the
                            // supportMaxEvents value carried by the same list message.
                            SettingMenuProtos.SEEventInfo.SEList eventInfoList = seWear.getSettingMenu().getEventInfoList();
                            ArrayList<EventInfoBean> eventInfoBeans = new ArrayList<>();
                            for (int i = 0; i < eventInfoList.getListCount(); i++) {
                                EventInfoBean eventInfoBean = new EventInfoBean(eventInfoList.getList(i));
                                eventInfoBeans.add(eventInfoBean);
                            }
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onEventInfoResult(eventInfoBeans, eventInfoList.getSupportMaxEvents());
                            }
                            break;
                        }

                        case 220: {
                            // Alarm clocks are wrapped in device order and delivered with the
                            // supportMaxClocks value from the same list message.
                            SettingMenuProtos.SEClockInfo.SEList clockInfoList = seWear.getSettingMenu().getClockInfoList();
                            ArrayList<ClockInfoBean> clockInfoBeans = new ArrayList<>();
                            for (int i = 0; i < clockInfoList.getListCount(); i++) {
                                ClockInfoBean clockInfoBean = new ClockInfoBean(clockInfoList.getList(i));
                                clockInfoBeans.add(clockInfoBean);
                            }
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onClockInfoResult(clockInfoBeans, clockInfoList.getSupportMaxClocks());
                            }
                            break;
                        }

                        case 238: {
                            SettingMenuProtos.SEOverlayScreen overlayScreen = seWear.getSettingMenu().getOverlayScreen();
                            if (CallBackUtils.settingMenuCallBack != null) {
                                // Overlay screen, rapid eye movement and similar switches are
                                // passed as their plain on flag.
                                CallBackUtils.settingMenuCallBack.onOverlayScreenResult(overlayScreen.getOn());
                            }
                            break;
                        }

                        case 241: {
                            SettingMenuProtos.SEInformationScreenDisplay informationScreenDisplay = seWear.getSettingMenu().getInformationScreenDisplay();
                            // The information screen display settings are wrapped in
                            // ScreenDisplayBean.
                            ScreenDisplayBean screenDisplayBean = new ScreenDisplayBean(informationScreenDisplay);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onScreenDisplayResult(screenDisplayBean);
                            }
                            break;
                        }

                        case 244: {
                            SettingMenuProtos.SEPhysiologicalCycle seGetPhysiologicalCycle = seWear.getSettingMenu().getPhysiologicalCycle();
                            // The physiological cycle goes to its own listener, not
                            // settingMenuCallBack, and is logged at warning level.
                            PhysiologicalCycleBean physiologicalCycleBean = new PhysiologicalCycleBean(seGetPhysiologicalCycle);
                            Logger.w(TAG, physiologicalCycleBean.toString());
                            if (CallBackUtils.physiologicalCycleCallBack != null) {
                                CallBackUtils.physiologicalCycleCallBack.onPhysiologicalCycleResult(physiologicalCycleBean);
                            }
                            break;
                        }

                        case 247: {
                            SettingMenuProtos.SEScreenSetting screenSetting = seWear.getSettingMenu().getScreenSetting();
                            ScreenSettingBean screenSettingBean = new ScreenSettingBean(screenSetting);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onScreenSettingResult(screenSettingBean);
                            }
                            break;
                        }

                        case 250: {
                            // The simple setting summary is logged through its bean and delivered
                            // to onSimpleSettingResult.
                            SettingMenuProtos.SESimpleSettingSummary simpleSettingSummary = seWear.getSettingMenu().getSimpleSettingSummary();
                            SimpleSettingSummaryBean settingSummaryBean = new SimpleSettingSummaryBean(simpleSettingSummary);
                            Logger.d(TAG, "GET_SIMPLE_SETTING_SUMMARY_VALUE " + settingSummaryBean.toString());
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onSimpleSettingResult(settingSummaryBean);
                            }
                            break;
                        }

                        case 251: {
                            SettingMenuProtos.SERapidEyeMovement rapidEyeMovement = seWear.getSettingMenu().getRapidEyeMovement();
                            Logger.d(TAG, WearProtos.SEWear.SEFunctionId.forNumber(id) + "->" + errorCode);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onRapidEyeMovementResult(rapidEyeMovement.getOn());
                            }
                            break;
                        }

                        case 254: {
                            SettingMenuProtos.SEAutomaticMotionRecognition automaticMotionRecognition = seWear.getSettingMenu().getAutomaticMotionRecognition();
                            Logger.d(TAG, WearProtos.SEWear.SEFunctionId.forNumber(id) + "->" + errorCode);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                // Motion recognition is passed as two separate flags: automatic
                                // start first, automatic stop second.
                                CallBackUtils.settingMenuCallBack.onMotionRecognitionResult(automaticMotionRecognition.getSportStartSwitch(), automaticMotionRecognition.getSportStopSwitch());
                            }
                            break;
                        }

                        case 255:
                            Logger.d(TAG, "SET_AUTOMATIC_MOTION_RECOGNITION_SETTING_VALUE");
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_SETTING);
                            break;

                        case 504: {
                            SettingMenuProtos.SEExamData.SEList seListExam = seWear.getSettingMenu().getExamDataList();
                            ArrayList<ExamSettingsBean> examSettingsBeans = new ArrayList<>();
                            for (int i = 0; i < seListExam.getListCount(); i++) {
                                // Each exam entry's data field is wrapped on its own; the list
                                // goes to examModeDetailCallback with supportMaxExam.
                                ExamSettingsBean examSettingsBean = new ExamSettingsBean(seListExam.getList(i).getData());
                                examSettingsBeans.add(examSettingsBean);
                            }

                            if (CallBackUtils.examModeDetailCallback != null) {
                                CallBackUtils.examModeDetailCallback.onExamDetail(examSettingsBeans, seListExam.getSupportMaxExam());
                            }
                            break;
                        }

                        case 507: {
                            SettingMenuProtos.SECallReminderSettings callReminderSetting = seWear.getSettingMenu().getCallReminderSetting();
                            if (CallBackUtils.callReminderModeCallback != null) {
                                // Call reminder settings are passed as two plain values, mode then
                                // volume, to their own listener.
                                CallBackUtils.callReminderModeCallback.onResult(callReminderSetting.getMode(), callReminderSetting.getVolume());
                            }
                            break;
                        }

                        case 510: {
                            SettingMenuProtos.SESleepReminder sleepReminderSettings = seWear.getSettingMenu().getSleepReminderSetting();
                            // The sleep reminder settings are wrapped in SleepReminder and
                            // delivered to onSleepReminder.
                            SleepReminder sleepReminder = new SleepReminder(sleepReminderSettings);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onSleepReminder(sleepReminder);
                            }
                            break;
                        }

                        case 214: {
                            SettingMenuProtos.SEHeartRateMonitor heartRateMonitor = seWear.getSettingMenu().getHeartRateMonitor();
                            // Heart rate monitoring settings are wrapped in HeartRateMonitorBean.
                            HeartRateMonitorBean heartRateMonitorBean = new HeartRateMonitorBean(heartRateMonitor);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onHeartRateMonitorResult(heartRateMonitorBean);
                            }
                            break;
                        }

                        case 730: {
                            SettingMenuProtos.SERealTimeHeartRateSettings realTimeHeartRateSettings = seWear.getSettingMenu().getRealTimeHeartRateSettings();
                            Logger.d(TAG, "GET_REAL_TIME_HEART_RATE_SETTINGS_VALUE " + realTimeHeartRateSettings.toString());
                            // Real-time heart rate config and data go to
                            // realTimeHeartRateCallback; data is passed as timestamp and value,
                            // not as a bean.
                            RealTimeHeartRateConfigBean realTimeHeartRateConfigBean = new RealTimeHeartRateConfigBean(realTimeHeartRateSettings);
                            if (CallBackUtils.realTimeHeartRateCallback != null) {
                                CallBackUtils.realTimeHeartRateCallback.onConfigResult(realTimeHeartRateConfigBean);
                            }
                            break;
                        }
                        case 733: {
                            SettingMenuProtos.SERealTimeHeartRateData realTimeHeartRateData = seWear.getSettingMenu().getRealTimeHeartRateData();
                            Logger.d(TAG, "REPORT_REAL_TIME_HEART_RATE_DATA_VALUE " + realTimeHeartRateData.toString());
                            if (CallBackUtils.realTimeHeartRateCallback != null) {
                                CallBackUtils.realTimeHeartRateCallback.onDataResult(realTimeHeartRateData.getRealTimeHeartRateDataTimestamp(), realTimeHeartRateData.getRealTimeHeartRateDataValue());
                            }
                            break;
                        }
                        case 727: {
                            // The vibration duration is passed as the raw int from the settings
                            // message.
                            int vibrationIntensityTime = seWear.getSettingMenu().getVibrationIntensityTime();
                            Logger.d(TAG, id + " GET_VIBRATION_INTENSITY_TIME_VALUE value = " + vibrationIntensityTime);
                            if (CallBackUtils.settingMenuCallBack != null) {
                                CallBackUtils.settingMenuCallBack.onVibrationDurationResult(vibrationIntensityTime);
                            }
                            break;
                        }

                        case 4103:
                            Logger.d(TAG, "PHONE_SEND_BLUETOOTH_NAME_SETTING_VALUE :" + errorCode);
                            if (CallBackUtils.bluetoothNameSettingCallBack != null) {
                                // The Bluetooth name set reply reports the request type number
                                // from the factory message, not the frame's error code.
                                CallBackUtils.bluetoothNameSettingCallBack.onSetStatus(seWear.getFactory().getBluetoothNameSetting().getSettingRequestType().getNumber());
                            }
                            break;

                        case 4110:
                            Logger.v(TAG, "PHONE_REQUEST_UPLOAD_BURIED_FILES_VALUE:" + errorCode);
                            break;

                        case 4104: {
                            Logger.d(TAG, "PHONE_GET_BLUETOOTH_NAME_SETTING_VALUE :" + errorCode);
                            // The Bluetooth name get reply wraps the same factory field in
                            // BluetoothNameSettingBean.
                            BluetoothNameSettingBean bluetoothNameSettingBean = new BluetoothNameSettingBean(seWear.getFactory().getBluetoothNameSetting());
                            if (CallBackUtils.bluetoothNameSettingCallBack != null) {
                                CallBackUtils.bluetoothNameSettingCallBack.onBluetoothNameSetting(bluetoothNameSettingBean);
                            }
                            break;
                        }

                        case 193: {
                            MusicProtos.SEMusic seMusic = seWear.getMusic();
                            if (CallBackUtils.musicCallBack != null) {
                                // A player control command from the wearable is passed as its enum
                                // number.
                                CallBackUtils.musicCallBack.onSendMusicCmd(seMusic.getPlayerControlCommand().getNumber());
                            }
                            break;
                        }
                        case 194:
                            if (CallBackUtils.musicCallBack != null) {
                                CallBackUtils.musicCallBack.onQuitMusic();
                            }
                            break;
                        case 195:
                            Logger.d(TAG, "SYNC_MUSIC_INFO_VALUE errorCode = " + errorCode);

                            if (CallBackUtils.musicCallBack != null) {
                                // The music sync result passes the frame's raw error code, so the
                                // listener decides what counts as success.
                                CallBackUtils.musicCallBack.onSyncMusic(errorCode);
                            }
                            break;

                        case 147: {
                            Logger.d(TAG, "REQUEST_AGPS_STATE_VALUE :" + errorCode + "  state=" + seWear.getLargeFile().getAgpsState());
                            // The AGPS request is passed as the single state flag.
                            boolean requestAgpsState = seWear.getLargeFile().getAgpsState();
                            if (CallBackUtils.agpsCallBack != null) {
                                CallBackUtils.agpsCallBack.onRequestState(requestAgpsState);
                            }
                            break;
                        }
                        case 148: {
                            LargeFileProtos.SEBreakpointContinuation breakpointContinuation = seWear.getLargeFile().getBreakpointContinuation();
                            Logger.d(TAG, "REQUEST_BREAKPOINT_CONTINUATION_STATE_VALUE  = " + breakpointContinuation.toString());
                            // Resuming from a breakpoint needs both the state flag and the support
                            // flag; only then is the stored serial number passed to
                            // nativeMethodBreakpointFromPiece, otherwise nothing is resumed.
                            if (breakpointContinuation.getBreakpointContinuationState() && breakpointContinuation.getBreakpointContinuationSupport()) {
                                ControlBleTools.getInstance().nativeMethodBreakpointFromPiece(breakpointContinuation.getBreakpointContinuationStateSn());
                            }
                            break;
                        }
                        case 162:
                            Logger.d(TAG, "PHONE_SEND_PHOTOGRAGH_MODE_VALUE");
                            break;
                        case 163: {
                            Logger.d(TAG, "WEAR_SEND_PHOTOGRAGH_MODE_VALUE 设备触发摇摇拍照");
                            // The listener is read into a local once, so the null check and the
                            // call use the same reference.
                            MicroCallBack microCallBack = CallBackUtils.microCallBack;
                            if (microCallBack != null) {
                                microCallBack.onPhotograph(seWear.getMicroFunction().getPhotographMode().getNumber());
                            }
                            break;
                        }

                        case 165: {
                            // The battery holder is created up front but filled and attached only
                            // on success.
                            MicroFunctionProtos.SEBasicData basicData = seWear.getMicroFunction().getBasicData();
                            RealTimeBean realTimeBean = new RealTimeBean();
                            RealTimeBean.DeviceBatteryInfo batteryInfo = new RealTimeBean.DeviceBatteryInfo();
                            SettingMenuProtos.SEPhysiologicalCycle physiologicalCycle = seWear.getMicroFunction().getBasicData().getPhysiologicalCycle();

                            // Only error code 0 fills the bean; numbers become strings by
                            // concatenation, so 8250 steps becomes "8250". Any other code calls
                            // onFail with no data.
                            if (errorCode == 0) {
                                batteryInfo.capacity = basicData.getDeviceBatteryStatus().getCapacity() + "";
                                batteryInfo.chargeStatus = basicData.getDeviceBatteryStatus().getChargeStatus().getNumber() + "";
                                realTimeBean.steps = basicData.getSteps() + "";
                                realTimeBean.distance = basicData.getDistance() + "";
                                realTimeBean.calories = basicData.getCalories() + "";
                                realTimeBean.heartRate = basicData.getHeartRate() + "";
                                realTimeBean.bloodOxygen = basicData.getBloodOxygen() + "";
                                realTimeBean.effectiveStanding = basicData.getEffectiveStanding() + "";
                                realTimeBean.activityDuration = basicData.getActivityDuration() + "";
                                realTimeBean.sleepDuration = basicData.getSleepDuration() + "";
                                realTimeBean.effectiveStandingHour = basicData.getEffectiveStandingHour() + "";
                                realTimeBean.batteryInfo = batteryInfo;
                                realTimeBean.physiologicalCycle = new PhysiologicalCycleBean(physiologicalCycle);


                                realTimeBean.HBAData = basicData.getHBAData() + "";
                                realTimeBean.pressure = basicData.getPressure() + "";
                                realTimeBean.todayWalkCalorie = basicData.getTodayWalkCalorieData() + "";
                                // Each optional byte block is converted only when present: its
                                // bytes are turned to hex text and then split by
                                // byteStringEveryTwoToList. An absent block leaves that field at
                                // the bean's default, so listeners must allow it to be unset.
                                if (basicData.hasTodayWalkCalorieHourlyData()) {
                                    realTimeBean.todayWalkCalorieHourlyData = BleUtils.byteStringEveryTwoToList(BleUtils.bytes2HexString(basicData.getTodayWalkCalorieHourlyData().toByteArray()));
                                }
                                realTimeBean.todaySportCalorie = basicData.getTodaySportCalorieData() + "";
                                if (basicData.hasTodaySportCalorieHourlyData()) {
                                    realTimeBean.todaySportCalorieHourlyData = BleUtils.byteStringEveryTwoToList(BleUtils.bytes2HexString(basicData.getTodaySportCalorieHourlyData().toByteArray()));
                                }
                                if (basicData.hasStepsData()) {
                                    realTimeBean.stepsData = BleUtils.byteStringEveryTwoToList(BleUtils.bytes2HexString(basicData.getStepsData().toByteArray()));
                                }
                                if (basicData.hasDistanceData()) {
                                    realTimeBean.distanceData = BleUtils.byteStringEveryTwoToList(BleUtils.bytes2HexString(basicData.getDistanceData().toByteArray()));
                                }
                                if (basicData.hasCalorieData()) {
                                    realTimeBean.calorieData = BleUtils.byteStringEveryTwoToList(BleUtils.bytes2HexString(basicData.getCalorieData().toByteArray()));
                                }

                                Logger.d(TAG, "REPORT_BASIC_DATA_VALUE :" + realTimeBean);
                                if (CallBackUtils.realTimeDataCallback != null) {
                                    CallBackUtils.realTimeDataCallback.onResult(realTimeBean);
                                }
                            } else {
                                if (CallBackUtils.realTimeDataCallback != null) {
                                    CallBackUtils.realTimeDataCallback.onFail();
                                }
                            }

                            // The real-time log mode ends on both success and failure, and also
                            // when no listener is registered.
                            BleLogModeUtils.endMode(BleLogModeUtils.MODE_REAL_TIME);
                            break;
                        }

                        case 4097: {
                            // A firmware log arrives as file chunks; the name is trimmed once here
                            // and reused for both the saved file and the reported path.
                            FactoryProtos.SEFileInfo file = seWear.getFactory().getFile();
                            String logFileName = logFileName(file.getFileName());
                            if (CallBackUtils.firmwareLogStateCallBack != null) {
                                // state reported when the device sends none
                                int state = 2;
                                // hasFileState separates an absent field from an explicit 0, so
                                // only a frame with no state falls back to 2; a sent 0 is reported
                                // as 0.
                                if (file.hasFileState()) {
                                    state = file.getFileState();
                                }
                                CallBackUtils.firmwareLogStateCallBack.onFirmwareLogState(state);
                                //文件结束接收
                                if (state == FirmwareLogStateCallBack.FirmwareLogState.END.getState()) {
                                    // The path is the app's external files dir "deviceLog" plus
                                    // the trimmed name; it is reported only on the END state and
                                    // only when ControlBleTools holds a context.
                                    if (ControlBleTools.getInstance().mContext != null) {
                                        String firmwareLogPath = ControlBleTools.getInstance().mContext.getExternalFilesDir("deviceLog") + File.separator + logFileName;
                                        CallBackUtils.firmwareLogStateCallBack.onFirmwareLogFilePath(firmwareLogPath);
                                    }
                                }
                            }
                            Logger.v(TAG, "FILE_INFO_UPDATE_VALUE :" + errorCode + ",  getFileName = " + file.getFileName() + ", hasFileState=" + file.hasFileState()
                                    + ", state = " + file.getFileState() + "  getData = " + file.getData().size());
                            // Every chunk is saved even with no listener registered. The save runs
                            // after the state callbacks, so the END chunk's data is written after
                            // onFirmwareLogFilePath has already been called.
                            DeviceLog.saveFile(logFileName, file.getData().toByteArray());
                            break;
                        }

                        case 144: {
                            // The OTA prepare status is passed both as its enum number and as its
                            // enum name to the large file listener.
                            LargeFileProtos.SEPrepareOtaResponse seGetPrepareOtaResponse = seWear.getLargeFile().getPrepareOtaResponse();
                            Logger.d(TAG, "PREPARE_OTA_VALUE  = " + seGetPrepareOtaResponse.toString());
                            if (CallBackUtils.deviceLargeFileStatusListener != null) {
                                CallBackUtils.deviceLargeFileStatusListener.onSuccess(seGetPrepareOtaResponse.getPrepareStatus().getNumber(), seGetPrepareOtaResponse.getPrepareStatus().name());
                            }
                            break;
                        }

                        default:
                            break;
                    }
                    // Runs for every id, including ids with no case and the early break in case
                    // 112, reporting the frame's own error code after the listeners have run.
                    ParsingStateManager.callbackState(id, seWear.getErrorCode());
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any exception, the id read so far, or 0 when decoding failed, is reported
                    // as UNKNOWN so ParsingStateManager still receives a state for the frame.
                    ParsingStateManager.callbackState(id, CommonProtos.SEErrorCode.UNKNOWN);
                    StackTraceElement[] stackTrace = e.getStackTrace();
                    // Only the top stack frame is logged, giving the class and the position where
                    // the exception was raised.
                    if (stackTrace.length > 0) {
                        StackTraceElement stackTraceElement = stackTrace[0];
                        Logger.w(TAG, " Exception lineNumber = " + stackTraceElement.getLineNumber() + " class = " + stackTraceElement.getClassName());
                    }
                }
            }
        });

    }
}
