/*
 * Schedules reminder alarms through the Android AlarmManager and pushes schedule settings to a
 * wristband, answering each Flutter call through its MethodChannel.Result. The two alarm methods
 * clamp the requested time and build a broadcast PendingIntent whose request code comes from the
 * alarm category and the user id. They then either cancel or set an alarm clock and record the
 * change in an AlarmClockList, which is opened, pruned of out-of-date entries, updated, saved and
 * closed, in that order. The wristband methods act only for TIK_TOK_2ND_GEN models backed by a
 * CommonHtSmartDevice. They hand their Rx subscription to the device's disposable manager and
 * report results back as Flutter events tagged with the call id.
 */
package sk.evdaro.carneo.Managers;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandSchedule;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

import org.threeten.bp.LocalDate;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;
import sk.evdaro.carneo.Managers.Receivers.BootReceiver;
import sk.evdaro.carneo.Managers.Receivers.DeviceAlarmReceiver;
import sk.evdaro.carneo.Managers.Receivers.ScaleAlarmReceiver;
import sk.evdaro.carneo.Managers.Types.AlarmClockDeviceData;
import sk.evdaro.carneo.Managers.Types.AlarmClockList;
import sk.evdaro.carneo.Managers.Types.AlarmClockScaleData;
import sk.evdaro.carneo.Managers.Types.AlarmMode;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.ScaleModel;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;
import sk.evdaro.carneo.Utils.AlarmUtils;

/**
 * BaseManager supplies deviceManager, which serves here as the Android Context for alarms, intents
 * and the package manager, and as the target for Flutter events.
 */
final class ScheduleManager extends BaseManager {
    /**
     * Upper bound, in days, for the scale reminder interval; larger requests are clamped down to
     * it.
     */
    private static final int MAX_SCALE_ALARM_DAY_INTERVAL = 30;
    /**
     * Device sync reminders always fire this many days after now, unlike scale reminders, whose
     * interval comes from the caller.
     */
    private static final int DEFAULT_DEVICE_ALARM_DAY_INTERVAL = 3;

    ScheduleManager(DeviceManager manager) {
        super(manager);
    }

    /**
     * Schedules or cancels the device synchronization reminder for one user. A false enabled flag,
     * an empty title or an empty description cancels it; otherwise the reminder fires three days
     * from now at the clamped time. Answers true whenever AlarmManager was available and false
     * otherwise; callId is not read.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    void setDeviceAlarm(int callId, int userId, DeviceModel deviceModel, boolean enabled, int hour, int minute,
                        String title, String description, MethodChannel.Result result) {
        boolean success = true;

        // Clamp hour into 0..23 so Calendar.set gets a valid hour of day.
        hour = Math.max(0, Math.min(hour, 23));
        // Clamp into 0..59, then round down to a multiple of 5 by integer division; e.g. 47
        // becomes 47 / 5 * 5 = 45, and 59 becomes 55.
        minute = Math.max(0, Math.min(minute, 59)) / 5 * 5;

        // When this is null, nothing is scheduled, cancelled or stored, and the call answers
        // false.
        final android.app.AlarmManager alm = AlarmUtils.getService(deviceManager);
        final AlarmClockList.Category listCategory = AlarmClockList.Category.deviceSynchronization;
        if (alm != null) {
            // Set the time
            final Calendar alarmCalendar = Calendar.getInstance();
            alarmCalendar.setTimeInMillis(System.currentTimeMillis());
            // Calendar.add rolls the month and year over as needed; e.g. on the 30th of a 31-day
            // month this lands on the 2nd of the next month, and the time of day is then replaced.
            alarmCalendar.add(Calendar.DATE, DEFAULT_DEVICE_ALARM_DAY_INTERVAL);
            alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
            alarmCalendar.set(Calendar.MINUTE, minute);
            // Zeroing seconds and milliseconds makes the trigger time exactly hour:minute.
            alarmCalendar.set(Calendar.SECOND, 0);
            alarmCalendar.set(Calendar.MILLISECOND, 0);

            // Create new intent
            final Intent intent = new Intent(deviceManager, DeviceAlarmReceiver.class);
            intent.setAction(DeviceAlarmReceiver.INTENT_RECEIVER_NAME);
            // Add additional data
            final AlarmClockDeviceData additionalData = new AlarmClockDeviceData(
                    alarmCalendar, userId, deviceModel, title, description);
            // The reminder's time, user, model and texts travel as intent extras, so the receiver
            // gets them when the alarm fires.
            additionalData.putExtraToIntent(intent);

            // Create pending intent
            final int requestCode = AlarmClockList.getRequestCode(listCategory, userId);
            PendingIntent pi;
            // FLAG_IMMUTABLE exists only from API 23 (M), so older platforms pass
            // FLAG_UPDATE_CURRENT alone. That flag replaces the extras of an existing matching
            // PendingIntent with the new ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pi = PendingIntent.getBroadcast(deviceManager,
                        requestCode,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pi = PendingIntent.getBroadcast(deviceManager,
                        requestCode,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            final AlarmClockList alarmClockList = new AlarmClockList();
            alarmClockList.open(deviceManager);
            // Stale entries are pruned on every call, so even a cancel cleans the stored list.
            alarmClockList.removeOutOfDate();

            if (!enabled || title.isEmpty() || description.isEmpty()) {
                // Cancel our alarm
                alm.cancel(pi);
                // Clears the stored entry under the same category and user that the set branch
                // writes.
                alarmClockList.removeUserData(listCategory, userId);

                LogHelper.d("Device notification has been cancelled (userId: " +
                        userId + ", requestCode: " + requestCode + ").");
            } else {
                // Set new alarm clock intent
                alm.setAlarmClock(
                        new android.app.AlarmManager.AlarmClockInfo(additionalData.getTime(), pi), pi);

                // Enable configuration BootReceiver
                final ComponentName receiver = new ComponentName(deviceManager, BootReceiver.class);
                // BootReceiver is switched on whenever an alarm is set and is never switched off
                // here; DONT_KILL_APP keeps the running app alive while the component state
                // changes.
                deviceManager.getPackageManager().setComponentEnabledSetting(
                        receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP
                );

                // Stored under the same category and user that the cancel branch removes.
                alarmClockList.setUserData(listCategory, userId, additionalData);

                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
                LogHelper.d("Device notification has been scheduled: " +
                        sdf.format(alarmCalendar.getTime()) + " (userId: " +
                        userId + ", requestCode: " + requestCode + ").");
            }

            // Saved after either branch so the stored list reflects the set or the cancel.
            alarmClockList.save(deviceManager);
            alarmClockList.close();
        } else {
            success = false;
        }

        result.success(success);
    }

    /**
     * Schedules or cancels the scale measurement reminder. An empty title or description answers
     * false without touching any alarm or the stored list. An interval that clamps to 0 cancels;
     * otherwise the reminder fires that many days ahead at the clamped time.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    void setScaleAlarm(int callId, int userId, ScaleModel scaleModel, int dayInterval,
                       int hour, int minute, String title, String description, MethodChannel.Result result) {

        boolean success = true;
        // Unlike setDeviceAlarm, empty texts fail the call here instead of cancelling the alarm.
        if (title.isEmpty() || description.isEmpty()) {
            success = false;
        } else {
            // Clamp into 0..30; e.g. 45 becomes 30 and -2 becomes 0, and 0 takes the cancel branch
            // below.
            dayInterval = Math.max(0, Math.min(dayInterval, MAX_SCALE_ALARM_DAY_INTERVAL));
            hour = Math.max(0, Math.min(hour, 23));
            // Minutes round down to a multiple of 10 here, not 5; e.g. 47 becomes 40 and 59
            // becomes 50.
            minute = Math.max(0, Math.min(minute, 59)) / 10 * 10;

            final android.app.AlarmManager alm = AlarmUtils.getService(deviceManager);
            final AlarmClockList.Category listCategory = AlarmClockList.Category.scaleMeasurement;
            if (alm != null) {
                // Set the time
                final Calendar alarmCalendar = Calendar.getInstance();
                alarmCalendar.setTimeInMillis(System.currentTimeMillis());
                // When an alarm is set, dayInterval is at least 1, so the reminder never lands on
                // the current day.
                alarmCalendar.add(Calendar.DATE, dayInterval);
                alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
                alarmCalendar.set(Calendar.MINUTE, minute);
                alarmCalendar.set(Calendar.SECOND, 0);
                alarmCalendar.set(Calendar.MILLISECOND, 0);

                // Create new intent
                final Intent intent = new Intent(deviceManager, ScaleAlarmReceiver.class);
                intent.setAction(ScaleAlarmReceiver.INTENT_RECEIVER_NAME);
                // Add additional data
                final AlarmClockScaleData additionalData = new AlarmClockScaleData(
                        alarmCalendar, userId, scaleModel, title, description);
                additionalData.putExtraToIntent(intent);

                // Create pending intent
                final int requestCode = AlarmClockList.getRequestCode(listCategory, userId);
                PendingIntent pi;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pi = PendingIntent.getBroadcast(deviceManager,
                            requestCode,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pi = PendingIntent.getBroadcast(deviceManager,
                            requestCode,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }

                final AlarmClockList alarmClockList = new AlarmClockList();
                alarmClockList.open(deviceManager);
                alarmClockList.removeOutOfDate();

                // After clamping, only a requested interval of 0 or less reaches this branch.
                if (dayInterval <= 0) {
                    // Cancel our alarm
                    alm.cancel(pi);

                    alarmClockList.removeUserData(listCategory, userId);

                    LogHelper.d("Scale notification has been cancelled (userId: " +
                            userId + ", requestCode: " + requestCode + ").");
                } else {
                    // Set new alarm clock intent
                    alm.setAlarmClock(
                            new android.app.AlarmManager.AlarmClockInfo(additionalData.getTime(), pi), pi);

                    // Enable configuration BootReceiver
                    final ComponentName receiver = new ComponentName(deviceManager, BootReceiver.class);
                    deviceManager.getPackageManager().setComponentEnabledSetting(
                            receiver,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                    );

                    alarmClockList.setUserData(listCategory, userId, additionalData);

                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
                    LogHelper.d("Scale notification has been scheduled: " +
                            sdf.format(alarmCalendar.getTime()) + " (userId: " +
                            userId + ", requestCode: " + requestCode + ").");
                }

                alarmClockList.save(deviceManager);
                alarmClockList.close();
            } else {
                // With no AlarmManager, nothing is stored and the call answers false.
                success = false;
            }
        }

        result.success(success);
    }

    /**
     * Converts the Flutter map of schedule entries into WristbandSchedule objects. Only the map's
     * values are read, in HashMap iteration order rather than key order. Values that are not
     * HashMaps, or whose DeviceMethodArgument reports an error, are skipped. At most ten entries
     * are kept, with ids 0 to 9 in the order they were accepted, and a null map gives an empty
     * list.
     */
    private ArrayList<WristbandSchedule> getHtSmartSchedulerTaskList(HashMap schedulerMap) {
        final ArrayList<WristbandSchedule> ret = new ArrayList<>();
        if (schedulerMap != null) {
            final Collection<Object> schedules = schedulerMap.values();
            int scheduleId = 0;
            for (Object m : schedules) {
                // scheduleId counts only accepted entries, so once ten are built every later value
                // is skipped.
                if(m instanceof HashMap && scheduleId <= 9) {
                    DeviceMethodArgument argument = new DeviceMethodArgument(m);
                    if (!argument.hasError()) {
                        final boolean enabledMap = argument.getBoolean("enabled");
                        final AlarmMode modeMap = AlarmMode.fromInteger(argument.getInt("mode"));
                        // Trimmed, so a name of only spaces becomes empty and is then sent as a
                        // single space below.
                        final String nameMap = argument.getString("name").trim();

                        // The Flutter alarm mode is translated into the wristband's schedule type
                        // value.
                        final int targetMode = modeMap.toHtSmartWristbandSchedule();
                        final int hourMap = argument.getInt("hour");
                        final int minuteMap = argument.getInt("minute");
                        final boolean mondayMap = argument.getBoolean("monday");
                        final boolean tuesMap = argument.getBoolean("tuesday");
                        final boolean wednesdayMap = argument.getBoolean("wednesday");
                        final boolean thursdayMap = argument.getBoolean("thursday");
                        final boolean fridayMap = argument.getBoolean("friday");
                        final boolean saturdayMap = argument.getBoolean("saturday");
                        final boolean sundayMap = argument.getBoolean("sunday");

                        // Weekday flags become a bitmask with Monday as bit 0 through Sunday as
                        // bit 6; e.g. Monday, Wednesday and Friday give 1 | 4 | 16 = 21.
                        int weekdaysMapBits = 0;
                        if (mondayMap) {
                            weekdaysMapBits |= 0b00000001;
                        }
                        if (tuesMap) {
                            weekdaysMapBits |= 0b00000010;
                        }
                        if (wednesdayMap) {
                            weekdaysMapBits |= 0b00000100;
                        }
                        if (thursdayMap) {
                            weekdaysMapBits |= 0b00001000;
                        }
                        if (fridayMap) {
                            weekdaysMapBits |= 0b00010000;
                        }
                        if (saturdayMap) {
                            weekdaysMapBits |= 0b00100000;
                        }
                        if (sundayMap) {
                            weekdaysMapBits |= 0b01000000;
                        }

                        final WristbandSchedule wristbandSchedule = new WristbandSchedule();
                        wristbandSchedule.setEnable(enabledMap);
                        wristbandSchedule.setScheduleType(targetMode);
                        wristbandSchedule.setHour(hourMap);
                        wristbandSchedule.setMinute(minuteMap);
                        // An empty label is sent as one space instead.
                        wristbandSchedule.setLabel((nameMap.isEmpty() ? " " : nameMap));
                        wristbandSchedule.setRepeat(weekdaysMapBits);
                        // adjustSchedule runs after time, label and repeat are set, but before the
                        // id and any one-off date are applied.
                        wristbandSchedule.adjustSchedule();

                        // Post-increment: this entry gets the current id, and the next accepted
                        // entry gets one more.
                        wristbandSchedule.setScheduleId(scheduleId++);

                        // process fireDate if set
                        final LocalDate fireDate = argument.getLocalDate("fireDate");
                        // A fireDate only applies to entries with no weekday bits; any repeating
                        // entry ignores it.
                        if (fireDate != null && weekdaysMapBits == 0) {
                            final int day = fireDate.getDayOfMonth();
                            // LocalDate months run 1..12, so e.g. March (3) is sent as 2.
                            final int month = fireDate.getMonthValue() - 1; // we need from 0, not from 1
                            final int year = fireDate.getYear();

                            // Repeat is set to 0 explicitly after adjustSchedule has run, before
                            // the date fields are written.
                            wristbandSchedule.setRepeat(0);
                            wristbandSchedule.setDay(day);
                            wristbandSchedule.setMonth(month);
                            wristbandSchedule.setYear(year);
                        }

                        ret.add(wristbandSchedule);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Replaces the whole schedule list on a connected TIK_TOK_2ND_GEN wristband. The Result
     * answers true once the write has started, not when it finishes. Completion arrives later as
     * the schedulerTasksUpdated event and failure as writeError, both tagged with callId. The
     * other listed models answer notImplemented, and operateManager is not read.
     */
    void updateAllSchedulerTasks(int callId, OperateManager operateManager, DeviceModel deviceModel,
                                 HashMap schedulerMap, MethodChannel.Result result) {
        final Device device = deviceManager.getDevice(deviceModel);
        switch (deviceModel) {
            case TIK_TOK_2ND_GEN: {
                if (device instanceof CommonHtSmartDevice) {
                    final CommonHtSmartDevice commonHtSmartDevice = (CommonHtSmartDevice) device;
                    final WristbandManager wristbandManager = commonHtSmartDevice.getWristbandManager();
                    final HtSmartDisposableManager disposableManager = commonHtSmartDevice.getDisposableManager();
                    if (wristbandManager != null && disposableManager != null) {
                        final WristbandConfig config = wristbandManager.getWristbandConfig();
                        // Needs a live connection, a loaded config and a version that reports
                        // extended schedules; failing any of these sends writeError and the call
                        // answers false.
                        if (wristbandManager.isConnected() && config != null && config.getWristbandVersion().isExtSchedule()) {
                            final ArrayList<WristbandSchedule> schedules = getHtSmartSchedulerTaskList(schedulerMap);
                            // The subscription goes to the device's disposable manager under
                            // SCHEDULER_TASKS instead of being kept here; the callbacks run on the
                            // Android main thread.
                            disposableManager.set(
                                    HtSmartDisposableType.SCHEDULER_TASKS,
                                    wristbandManager.setScheduleList(schedules)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(
                                                    () -> deviceManager.runFlutterEventHandler("schedulerTasksUpdated", callId),
                                                    throwable -> {
                                                        deviceManager.runFlutterEventHandler("writeError", callId);
                                                    }));

                            result.success(true);
                            // Leaving here skips the false answer below; every failed check in
                            // this case falls through to it.
                            break;
                        } else {
                            deviceManager.runFlutterEventHandler("writeError", callId);
                        }
                    }
                }
                // Also reached for a device that is not a CommonHtSmartDevice or has null
                // managers, and those cases send no event.
                result.success(false);
                break;
            }
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
            case ESSENTIAL_1:
            case ESSENTIAL_2_PLUS:
            case ESSENTIAL_3_HR:
            case HLIFE:
            case HLIFE_PLATINUM:
            case COOLFIT:
            case PRIME_PLATINUM:
            case SLIMFIT:
            case SONIQ:
            case GEAR_CUBE:
            case GEAR_DELUXE:
            case TIK_TOK:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case HERO_MINI:
            case MATRIXX:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case HEILOO_2ND_GEN:
            case ARTEMIS:
            case PHOENIX:
            case NONE:
                // Every model listed above this line answers notImplemented.
                result.notImplemented();
                break;
            default:
                break;
        }
    }

    /**
     * Sets whether changes to the schedule list may be made on the wristband itself, for
     * TIK_TOK_2ND_GEN only. Success sends no event; only a failed write sends writeError with
     * callId. The Result answers true as soon as the write starts.
     */
    void configScheduler(int callId, OperateManager operateManager, DeviceModel deviceModel,
                         boolean enableTurnOnOff, MethodChannel.Result result) {
        final Device device = deviceManager.getDevice(deviceModel);
        switch (deviceModel) {
            case TIK_TOK_2ND_GEN: {
                if (device instanceof CommonHtSmartDevice) {
                    final CommonHtSmartDevice commonHtSmartDevice = (CommonHtSmartDevice) device;
                    final WristbandManager wristbandManager = commonHtSmartDevice.getWristbandManager();
                    final HtSmartDisposableManager disposableManager = commonHtSmartDevice.getDisposableManager();
                    if (wristbandManager != null && disposableManager != null) {
                        final WristbandConfig config = wristbandManager.getWristbandConfig();
                        // Unlike updateAllSchedulerTasks, the version check comes before the
                        // connection check. writeError is sent only when extended schedules are
                        // supported but the wristband is disconnected; a missing config or
                        // unsupported version answers false with no event.
                        if (config != null && config.getWristbandVersion().isExtSchedule()) {
                            if (wristbandManager.isConnected()) {
                                // Held under SCHEDULER_CONFIG, a separate slot from the task-list
                                // write, with callbacks on the main thread.
                                disposableManager.set(
                                        HtSmartDisposableType.SCHEDULER_CONFIG,
                                        wristbandManager.setAllowWristbandChangeSchedule(enableTurnOnOff)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(
                                                        () -> {},
                                                        throwable -> {
                                                            deviceManager.runFlutterEventHandler("writeError", callId);
                                                        }));

                                result.success(true);
                                // Leaving here skips the false answer below.
                                break;
                            } else {
                                deviceManager.runFlutterEventHandler("writeError", callId);
                            }
                        }
                    }
                }
                // Reached by every failed check in this case, with or without a preceding
                // writeError.
                result.success(false);
                break;
            }
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
            case ESSENTIAL_1:
            case ESSENTIAL_2_PLUS:
            case ESSENTIAL_3_HR:
            case HLIFE:
            case HLIFE_PLATINUM:
            case COOLFIT:
            case PRIME_PLATINUM:
            case SLIMFIT:
            case SONIQ:
            case GEAR_CUBE:
            case GEAR_DELUXE:
            case TIK_TOK:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case HERO_MINI:
            case MATRIXX:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case HEILOO_2ND_GEN:
            case ARTEMIS:
            case PHOENIX:
            case NONE:
                // Every model listed above this line answers notImplemented.
                result.notImplemented();
                break;
            default:
                break;
        }
    }
}
