/*
 * Shared integer and boolean codes for device settings: units, gender, camera shooting, time
 * format, wrist raise, heart rate monitoring and notification kinds.
 */
package sk.evdaro.carneo.Managers.Types.zaldevel;

public final class ZaldevelConstants {

    // TEMPERATURE UNIT

    public static final int CELSIUS_TEMPERATURE_UNIT    = 0;
    public static final int FAHRENHEIT_TEMPERATURE_UNIT = 1;

    // MEASURE UNIT (distance unit)

    public static final int METRIC_DISTANCE_UNIT = 0;
    public static final int IMPERIAL_DISTANCE_UNIT = 1;

    // GENDER

    public static final int GENDER_NEUTRAL = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    // SHOOT CAMERA

    public static final int START_SHOOTING = 0;
    public static final int FINISH_SHOOTING = 1;

    // TIME FORMAT

    public static final boolean TIME_FORMAT_12 = true;
    /**
     * A boolean, not an int: TIME_FORMAT_12 is true and this 24-hour value is false.
     */
    public static final boolean TIME_FORMAT_24 = false;

    // RAISE TO WAKE

    public static final int WRIST_TURN_ON = 0;
    /**
     * Off is 2, not 1, unlike the 0/1 pairs in the other groups.
     */
    public static final int WRIST_TURN_OFF = 2;

    // HEART RATE MONITOR

    public static final int HEART_RATE_MONITOR_MODE_AUTO = 0;
    public static final int HEART_RATE_MONITOR_MODE_OFF = 1;

    // NOTIFICATION

    public static final int INCOMING_CALL = 0;
    /**
     * Values repeat across groups, with 0 also meaning Celsius, metric or start shooting, so a
     * number has to be read together with its group.
     */
    public static final int MISSED_CALL = 1;
    public static final int SHORT_MESSAGE = 2;
}
