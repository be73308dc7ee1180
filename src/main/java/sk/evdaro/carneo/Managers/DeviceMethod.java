/*
 * Collects the string names of operations as public compile-time constants, grouped by feature:
 * connection, scanning, device information, settings, measurements, flashlight, scale and
 * scheduling. Each value is the constant's words in lower camel case, for example ALARM_ADD is
 * "alarmAdd", though a few drop or reshape words, such as GET_DEVICE_INFO as "deviceInfo" and
 * ECARDS_UPDATE as "eCardsUpdate". Because these are compile-time constants, Java copies the
 * values into every class that reads them, so a changed value reaches those classes only when they
 * are recompiled.
 */
package sk.evdaro.carneo.Managers;

/**
 * Declared abstract and holding only static fields, so it acts as a namespace and is never
 * instantiated directly.
 */
public abstract class DeviceMethod {
    // Device connection

    public static final String DEVICE_FIND = "deviceFind";
    /**
     * A comparison with String.equals or a string switch is case-sensitive, so each value must
     * keep its exact spelling and capitals, such as the capital C in "devicePrepareConnect".
     */
    public static final String DEVICE_PREPARE_CONNECT = "devicePrepareConnect";
    public static final String DEVICE_CONNECT = "deviceConnect";
    public static final String DEVICE_DISCONNECT = "deviceDisconnect";
    public static final String DEVICE_DEBUG = "deviceDebug";

    public static final String BLUETOOTH_RESTART = "bluetoothRestart";

    // Scan

    public static final String SCAN_START = "scanStart";
    /**
     * DeviceResponse.SCAN_START and SCAN_STOP reuse these values with "Response" appended, so
     * "scanStop" here pairs with "scanStopResponse" there.
     */
    public static final String SCAN_STOP = "scanStop";

    // Service

    public static final String SERVICE_START = "serviceStart";
    public static final String SERVICE_TEST = "serviceTest";

    // Getting information about device

    public static final String GET_DEVICE_INFO = "deviceInfo";
    /**
     * READ_SETTING, FIRMWARE_VERSION, BATTERY_STATUS and LOCATION_STATUS each have a
     * DeviceResponse constant of the same name whose value is this one plus "Response", e.g.
     * "batteryStatus" becomes "batteryStatusResponse"; GET_DEVICE_INFO has no such counterpart.
     */
    public static final String READ_SETTING = "readSetting";
    public static final String FIRMWARE_VERSION = "firmwareVersion";
    public static final String BATTERY_STATUS = "batteryStatus";
    public static final String LOCATION_STATUS = "locationStatus";

    // Device firmware

    public static final String FIRMWARE_UPGRADE = "firmwareUpgrade";

    // User profile

    public static final String USER_PROFILE_UPDATE = "userProfileUpdate";

    // Contacts

    public static final String CONTACTS_UPDATE = "contactsUpdate";

    // E-cards

    public static final String ECARDS_UPDATE = "eCardsUpdate";

    // Video game

    public static final String GAME_UPLOAD = "gameUpload";
    public static final String GAME_LOCK = "gameLock";

    // Watch face

    public static final String WATCH_FACE_LIST = "watchFaceList";
    /**
     * WATCH_FACE_LIST and WATCH_FACE_DELETE likewise pair with "watchFaceListResponse" and
     * "watchFaceDeleteResponse" in DeviceResponse, while DeviceResponse.WATCH_FACE_ERROR has no
     * suffix and no counterpart here.
     */
    public static final String WATCH_FACE_DELETE = "watchFaceDelete";

    // Screen style

    public static final String DISPLAY_STYLE = "displayStyle";
    public static final String DISPLAY_CUSTOM_STYLE = "displayCustomStyle";

    // Activity sport
    
    public static final String SPORT_START = "sportStart";
    public static final String SPORT_STOP = "sportStop";
    public static final String SPORT_GET_STATUS = "sportGetStatus";
    public static final String SPORT_SYNCHRONIZE = "sportSynchronize";

    public static final String SPORT_UPLOAD = "sportUpload";

    // Scheduler

    public static final String SCHEDULER_CONFIG = "schedulerConfig";
    /**
     * Corresponds by name to the past-tense DeviceResponse value "schedulerTasksUpdated" rather
     * than to a suffixed one.
     */
    public static final String SCHEDULER_TASKS_UPDATE = "schedulerTasksUpdate";

    public static final String SCHEDULER_ACCESS_TEST_PERMISSION = "schedulerAccessTestPermission";


    // Setting device app or phone app
    
    public static final String APP_OPEN_SETTINGS = "appOpenSettings";
    public static final String BLUETOOTH_OPEN_SETTINGS = "bluetoothOpenSettings";
    public static final String NOTIFICATION_ACCESS_OPEN_SETTINGS = "notificationAccessOpenSettings";
    public static final String NOTIFICATION_ACCESS_TEST_PERMISSION = "notificationAccessTestPermission";

    public static final String BLUETOOTH_TURN_ON = "bluetoothTurnOn";
    public static final String BLUETOOTH_ENABLED = "bluetoothEnabled";

    // Device state and settings

    public static final String SYNCHRONIZE = "synchronize";

    public static final String DISPLAY_LOCK = "displayLock";

    public static final String WATER_REMINDER_SET = "waterReminderSet";
    public static final String DRUG_USE_REMINDER_SET = "drugUseReminderSet";
    public static final String AUTO_MEASUREMENT_SET = "autoMeasurementSet";
    public static final String HEART_SET_AUTO_MEASUREMENT = "heartSetAutoMeasurement";
    public static final String BLOOD_PRESSURE_SET_AUTO_MEASUREMENT = "bloodPressureSetAutoMeasurement";
    public static final String BLOOD_OXYGEN_SET_AUTO_MEASUREMENT = "bloodOxygenSetAutoMeasurement";
    public static final String SCREEN_KEEP_FLAG_SET = "screenKeepFlagSet";
    public static final String STOPWATCH_SET = "stopwatchSet";
    public static final String COUNTDOWN_SET = "countdownSet";
    /**
     * ALARMS_UPDATE, ALARM_ADD, ALARM_CHANGE and ALARM_DELETE correspond by name to the past-tense
     * DeviceResponse values "alarmsUpdated", "alarmAdded", "alarmChanged" and "alarmDeleted", not
     * to suffixed ones.
     */
    public static final String ALARMS_UPDATE = "alarmsUpdate";
    public static final String ALARM_ADD = "alarmAdd";
    public static final String ALARM_CHANGE = "alarmChange";
    public static final String ALARM_DELETE = "alarmDelete";
    public static final String LONG_SIT_SET = "longSitSet";
    public static final String DO_NOT_DISTURB_SET = "doNotDisturbSet";
    public static final String DISPLAY_LIGHT_DURATION = "displayLightDuration";
    public static final String DISPLAY_BRIGHTNESS = "displayBrightness";
    public static final String DISPLAY_ILLUMINATION = "displayIllumination";
    public static final String DISPLAY_SET_MEDICAL_DATA = "displaySetMedicalData";
    public static final String VIBRATION_INTENSITY = "vibrationIntensity";
    public static final String FIND_PHONE_UI_SET = "findPhoneUiSet";
    public static final String PHONE_NOTIFICATION_SET = "phoneNotificationSet";
    public static final String ANTI_LOST_SET = "antiLostSet";
    public static final String DISCONNECT_ALERT_SET = "disconnectAlertSet";
    public static final String HEART_SET_ALARM = "heartSetAlarm";
    /**
     * DeviceResponse.BLOOD_PRESSURE_SET_MODE is this value with "Response" appended,
     * "bloodPressureSetModeResponse"; none of the other setters in this group has a suffixed
     * counterpart.
     */
    public static final String BLOOD_PRESSURE_SET_MODE = "bloodPressureSetMode";


    // ECG

    public static final String ECG_START_DETECT = "ecgStartDetect";
    public static final String ECG_STOP_DETECT = "ecgStopDetect";
    public static final String ECG_CALIBRATION = "ecgCalibration";

    // Temperature

    public static final String TEMPERATURE_START_DETECT = "temperatureStartDetect";
    public static final String TEMPERATURE_STOP_DETECT = "temperatureStopDetect";

    // Heart rate

    public static final String HEART_START_DETECT = "heartStartDetect";
    public static final String HEART_STOP_DETECT = "heartStopDetect";

    // Blood pressure

    public static final String BLOOD_PRESSURE_START_DETECT = "bloodPressureStartDetect";
    public static final String BLOOD_PRESSURE_STOP_DETECT = "bloodPressureStopDetect";

    // Blood oxygen

    public static final String BLOOD_OXYGEN_START_DETECT = "bloodOxygenStartDetect";
    public static final String BLOOD_OXYGEN_STOP_DETECT = "bloodOxygenStopDetect";

    // Selfie

    public static final String SELFIE_START_DETECT = "selfieStartDetect";
    public static final String SELFIE_STOP_DETECT = "selfieStopDetect";

    // Google Fit

    public static final String GOOGLE_FIT_PERMISSIONS = "googleFitPermissions";
    public static final String GOOGLE_FIT_CONNECT = "googleFitConnect";
    public static final String GOOGLE_FIT_DISCONNECT = "googleFitDisconnect";
    public static final String GOOGLE_FIT_SAVE_DATA = "googleFitSaveData";
    public static final String GOOGLE_FIT_TEST_AVAILABILITY = "googleFitTestAvailability";
    public static final String GOOGLE_FIT_TEST = "googleFitTest";

    // Weather

    public static final String WEATHER_SET = "weatherSet";
    public static final String WEATHER_RAW_SET = "weatherRawSet";

    // Contact selection

    public static final String CONTACT_SELECT = "contactSelect";

    // Flashlight

    public static final String FLASH_DETECT = "flashDetect";

    public static final String FLASH_START = "flashStart";
    public static final String FLASH_STOP = "flashStop";

    public static final String FLASH_TOGGLE = "flashToggle";

    // Toast

    public static final String TOAST_DISPLAY = "toastDisplay";

    // HLife scale

    public static final String SCALE_SCAN_START = "scaleScanStart";
    /**
     * SCALE_SCAN_START and SCALE_SCAN_STOP carry exactly the same strings as
     * DeviceResponse.SCALE_SCAN_START and SCALE_SCAN_STOP, unlike SCAN_START and SCAN_STOP whose
     * response values add "Response", so a bare "scaleScanStart" string does not show which class
     * it came from.
     */
    public static final String SCALE_SCAN_STOP = "scaleScanStop";
    public static final String SCALE_CLOSE = "scaleClose";
    public static final String FEMALE_SET_STATUS = "femaleSetStatus";

    // Bulk settings set

    public static final String BULK_SETTINGS_SET = "bulkSettingsSet";

    // Language
    public static final String CHANGE_LOCALE = "changeLocale";

    // Low power
    public static final String LOW_POWER_SET = "lowPowerSet";

    // Schedule alarm
    public static final String SCHEDULE_DEVICE_ALARM = "scheduleDeviceAlarm";
    public static final String SCHEDULE_SCALE_ALARM = "scheduleScaleAlarm";
}
