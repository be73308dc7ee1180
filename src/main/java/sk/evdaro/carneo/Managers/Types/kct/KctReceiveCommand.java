/*
 * Command identifiers for incoming device messages. Small negative values lie within the signed
 * byte range, so they equal a Java byte widened to int, while values such as 0x01022000 use four
 * bytes. Constants ending in _MTK are a separate numbering for another device family. A received
 * command is dispatched by comparing it against these constants.
 */
package sk.evdaro.carneo.Managers.Types.kct;

public final class KctReceiveCommand {
    //region Main
    public static final int SYSTEM_DATA = 0x01022500;
    /**
     * -84 is a signed byte value; a received byte compares equal to it without masking.
     */
    public static final int REAL_TIME_DATA = -84;
    /**
     * MTK counterpart of REAL_TIME_DATA, which uses a separate numbering.
     */
    public static final int REAL_TIME_DATA_MTK = 0x000a;

    public static final int HEART_MEASUREMENT = -110;

    public static final int MANUAL_BLOOD_OXYGEN_MEASUREMENT = -78;
    public static final int MANUAL_BLOOD_PRESSURE_MEASUREMENT = -79;

    public static final int DATE_TIME = 0x01022000;

    /**
     * The four history commands -94, -93, -92 and -91 are consecutive, but their order here is
     * sleep, heart rate, steps and sport rather than numeric.
     */
    public static final int HISTORY_SLEEP = -94;
    public static final int HISTORY_HEART_RATE = -92;
    public static final int HISTORY_STEPS = -93;
    public static final int HISTORY_SPORT = -91;

    /**
     * The MTK history codes do not follow the order of the codes above, so they cannot be derived
     * from them by an offset.
     */
    public static final int HISTORY_SLEEP_MTK = 0x0D;
    public static final int HISTORY_HEART_RATE_MTK = 0x0E;
    public static final int HISTORY_STEPS_MTK = 0x0B;
    public static final int HISTORY_SPORT_MTK = 0x11;

    public static final int BATTERY_STATUS = 0x41;


    public static final int GESTURE = 0x4A;

    public static final int UNITS_MTK = 0x23;
    public static final int UNITS = 0x01020100;

    public static final int USER_INFORMATION_MTK = 0x15;
    public static final int USER_INFORMATION = 0x01022300;

    public static final int CAMERA_STATUS = 0x46;
    public static final int CAMERA_STATUS_MTK = 0x16;
    //endregion

    //region Phone Call
    public static final int PHONE_BUTTON = 0x010D0200;
    //endregion

    //region Find device
    public static final int ALARM = 0x01022100;

    public static final int FIND_DEVICE = 0x50;
    public static final int FIND_PHONE = 0x51;
    //endregion

    //region Bracelet Data
    public static final int BRACELET_CONFIGURATION_DATA = 0x2F;
    public static final int ANTI_LOST = 0x01022400;

    /**
     * Shares 0x01022500 with SYSTEM_DATA.
     */
    public static final int SEDENTARY = 0x01022500;
    //endregion

    //region Do NoT Disturb
    public static final int DO_NOT_DISTURB = 0x64;
    //endregion

    //region Water
    public static final int WATER = 0x01022800;
    //endregion

    //region Weather
    public static final int WEATHER_DATA = 0x30;
    //endregion

    //region Firmware
    public static final int FIRMWARE_DATA = 0x13;
    //endregion

    //region Config MTK
    public static final int CONFIG_MTK = 0x00;
    //endregion

    //region Alert Mode
    public static final int ALERT_MODE = 0x65;
    //endregion

    //region Phone Find MTK
    public static final int FIND_PHONE_MTK = 0x28;
    //endregion

    //region Take Photo MTK
    public static final int CAMERA_TAKE_PHOTO = 0x47;
    public static final int CAMERA_CLOSED_FROM_DEVICE = 0x48;
    //endregion
}
