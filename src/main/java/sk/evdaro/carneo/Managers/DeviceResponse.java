/*
 * Lists the string names of events and replies as public compile-time constants, grouped by
 * feature, from connection and synchronization through measurements, Google Fit, the scale and
 * scanning. Most values are plain lower camel case; nine are built by appending the private SUFFIX
 * "Response" to the value of the matching DeviceMethod operation, which keeps those replies
 * distinct from the operation strings. Concatenating two constant strings still yields a
 * compile-time constant, so every value is fixed when compiled and copied into the classes that
 * read it.
 */
package sk.evdaro.carneo.Managers;

/**
 * Abstract with only static fields, so it serves as a namespace and is never instantiated
 * directly.
 */
public abstract class DeviceResponse {
    /**
     * Used only in initializers in this class; changing it renames all nine suffixed values at
     * once, e.g. "readSetting" + "Response" gives "readSettingResponse".
     */
    private static final String SUFFIX = "Response";

    // Device connection

    public static final String DEVICE_NOT_FOUND = "deviceNotFound";
    public static final String DEVICE_START_SEARCHING = "deviceStartSearching";
    public static final String DEVICE_FOUND = "deviceFound";
    public static final String DEVICE_CONNECTED = "deviceConnected";
    /**
     * The value reads "deviceConnectProgress" while the name says CONNECTION, so a search by value
     * and a search by name find different text.
     */
    public static final String DEVICE_CONNECTION_PROGRESS = "deviceConnectProgress";
    public static final String DEVICE_DISCONNECTED = "deviceDisconnected";
    public static final String DEVICE_RECONNECTING = "deviceReconnecting";
    public static final String DEVICE_CONNECTION_FAILED = "deviceConnectionFailed";

    // Other

    public static final String BLUETOOTH_CHANGE_STATE = "bluetoothChangeState";

    public static final String ACTIVITY_RESULT = "activityResult";

    public static final String WRITE_RESULT = "writeResult";
    /**
     * DisplaySendStateListener16 and DisplaySendStateListener19 emit this event, with their
     * operation id, whenever a command send ends in any state other than SUCCEED.
     */
    public static final String WRITE_ERROR = "writeError";
    public static final String WRITE_PROGRESS = "writeProgress";
    public static final String SYNCHRONIZING = "synchronizing";
    public static final String SYNCHRONIZED = "synchronized";
    public static final String SYNCHRONIZATION_FAILED = "synchronizationFailed";
    public static final String SYNCHRONIZATION_PROGRESS = "synchronizationProgress";
    public static final String UPGRADE_START = "upgradeStart";
    public static final String UPGRADE_STOP = "upgradeStop";
    public static final String UPGRADE_ERROR = "upgradeError";
    public static final String UPGRADE_PROGRESS = "upgradeProgress";
    public static final String WATCH_FACE_ERROR = "watchFaceError";

    /**
     * These four are past-tense forms of the DeviceMethod alarm operation values rather than
     * suffixed ones.
     */
    public static final String ALARMS_UPDATED = "alarmsUpdated";
    public static final String ALARM_ADDED = "alarmAdded";
    public static final String ALARM_DELETED = "alarmDeleted";
    public static final String ALARM_CHANGED = "alarmChanged";
    public static final String SCHEDULER_TASKS_UPDATED = "schedulerTasksUpdated";

    /**
     * Without the suffix this would equal DeviceMethod.BLOOD_PRESSURE_SET_MODE,
     * "bloodPressureSetMode"; with it the value is "bloodPressureSetModeResponse".
     */
    public static final String BLOOD_PRESSURE_SET_MODE = "bloodPressureSetMode" + SUFFIX;

    public static final String PHONE_FIND = "phoneFind";

    public static final String CONTACT_RESULT = "contactResult";

    public static final String PROFILE_CHANGED = "profileChanged";
    public static final String PROFILE_CHANGE_ERROR = "profileChangeError";

    public static final String MEASUREMENT_SYNCHRONIZED = "measurementSynchronized";

    // Sport

    public static final String SPORT_STARTED = "sportStarted";
    public static final String SPORT_STARTED_BEFORE = "sportStartedBefore";
    public static final String SPORT_START_ERROR = "sportStartError";
    public static final String SPORT_STOPPED = "sportStopped";
    public static final String SPORT_STOP_ERROR = "sportStopError";
    public static final String SPORT_SYNCHRONIZING = "sportSynchronizing";
    public static final String SPORT_SYNCHRONIZED = "sportSynchronized";
    public static final String SPORT_SYNCHRONIZATION_FAILED = "sportSynchronizationFailed";

    // Countdown

    public static final String COUNTDOWN_VALUE = "countdownValue";
    public static final String COUNTDOWN_STOP = "countdownStop";

    // ECG

    public static final String ECG_DETECT_START = "ecgDetectStart";
    public static final String ECG_DETECT_VALUE = "ecgDetectValue";
    public static final String ECG_DETECT_STOP = "ecgDetectStop";
    public static final String ECG_DETECT_ERROR = "ecgDetectError";

    // Temperature

    public static final String TEMPERATURE_DETECT_START = "temperatureDetectStart";
    public static final String TEMPERATURE_DETECT_VALUE = "temperatureDetectValue";
    public static final String TEMPERATURE_DETECT_STOP = "temperatureDetectStop";
    public static final String TEMPERATURE_DETECT_ERROR = "temperatureDetectError";

    // Heart rate

    public static final String HEART_DETECT_START = "heartDetectStart";
    public static final String HEART_DETECT_VALUE = "heartDetectValue";
    public static final String HEART_DETECT_STOP = "heartDetectStop";
    public static final String HEART_DETECT_ERROR = "heartDetectError";

    // Blood pressure

    public static final String BLOOD_PRESSURE_DETECT_START = "bloodPressureDetectStart";
    public static final String BLOOD_PRESSURE_DETECT_VALUE = "bloodPressureDetectValue";
    public static final String BLOOD_PRESSURE_DETECT_STOP = "bloodPressureDetectStop";
    public static final String BLOOD_PRESSURE_DETECT_ERROR = "bloodPressureDetectError";

    // Blood oxygen

    public static final String BLOOD_OXYGEN_DETECT_START = "bloodOxygenDetectStart";
    public static final String BLOOD_OXYGEN_DETECT_VALUE = "bloodOxygenDetectValue";
    public static final String BLOOD_OXYGEN_DETECT_STOP = "bloodOxygenDetectStop";
    public static final String BLOOD_OXYGEN_DETECT_ERROR = "bloodOxygenDetectError";

    // Selfie

    public static final String SELFIE_TAKE_PHOTO = "selfieTakePhoto";
    public static final String SELFIE_BRACELET_READY = "selfieBraceletReady";
    public static final String SELFIE_BRACELET_ERROR = "selfieBraceletError";
    public static final String SELFIE_BRACELET_STOP = "selfieBraceletStop";

    // Google Fit

    public static final String GOOGLE_FIT_CONNECTED = "googleFitConnected";
    public static final String GOOGLE_FIT_CONNECTION_FAILED = "googleFitConnectionFailed";
    public static final String GOOGLE_FIT_DISCONNECTED = "googleFitDisconnected";
    public static final String GOOGLE_FIT_DISCONNECTION_FAILED = "googleFitDisconnectionFailed";
    public static final String GOOGLE_FIT_STATUS = "googleFitStatus";
    public static final String GOOGLE_FIT_PERMISSIONS_GRANT = "googleFitPermissionsGrant";
    public static final String GOOGLE_FIT_PERMISSIONS_REJECT = "googleFitPermissionsReject";

    // Flutter

    public static final String APP_PAUSE = "appPause";
    public static final String APP_RESUME = "appResume";

    // HLife scale

    public static final String SCALE_SCAN_START = "scaleScanStart";
    public static final String SCALE_FOUND = "scaleFound";
    public static final String SCALE_NOT_FOUND = "scaleNotFound";
    /**
     * SCALE_SCAN_START and SCALE_SCAN_STOP carry no suffix, so their values equal the DeviceMethod
     * constants of the same names.
     */
    public static final String SCALE_SCAN_STOP = "scaleScanStop";
    public static final String SCALE_CONNECTING = "scaleConnecting";
    public static final String SCALE_CONNECTED = "scaleConnected";
    public static final String SCALE_DISCONNECTED = "scaleDisconnected";
    public static final String SCALE_RECONNECTING = "scaleReconnecting";
    public static final String SCALE_CONNECTION_FAILED = "scaleConnectionFailed";
    public static final String SCALE_DATA = "scaleData";
    public static final String REAL_TIME_DATA = "realTimeData";

    // Actual methods proxy

    public static final String LOCATION_STATUS = "locationStatus" + SUFFIX;
    /**
     * These six extend the values of the DeviceMethod constants of the same names, e.g.
     * DeviceMethod.WATCH_FACE_LIST "watchFaceList" becomes "watchFaceListResponse".
     */
    public static final String FIRMWARE_VERSION = "firmwareVersion" + SUFFIX;
    public static final String READ_SETTING = "readSetting" + SUFFIX;
    public static final String BATTERY_STATUS = "batteryStatus" + SUFFIX;
    public static final String WATCH_FACE_LIST = "watchFaceList" + SUFFIX;
    public static final String WATCH_FACE_DELETE = "watchFaceDelete" + SUFFIX;

    // Callback

    public static final String GENERAL_RESULT = "generalResult";

    // Scan

    public static final String SCAN_START = "scanStart" + SUFFIX;
    /**
     * SCAN_START and SCAN_STOP follow the same pattern, giving "scanStartResponse" and
     * "scanStopResponse"; the scale scan constants above do not.
     */
    public static final String SCAN_STOP = "scanStop" + SUFFIX;
}
