/*
 * Groups integer and byte codes for device settings: a disconnect code, heart-rate monitor and
 * alarm limits, and single-byte codes for language, units, gender, target type, hand, phone
 * actions and success. The class is abstract and has only static members, so its values are read
 * without creating an instance.
 */
package sk.evdaro.carneo.Managers.Types.hlife;

public abstract class HLifeConstants {

    // MARK: - Disconnection codes
    public static final int  DISCONNECT_CODE = 32;

    // MARK: - Defaults
    public static final int MIN_HEART_RATE_MONITOR_VALUE = 10;
    /**
     * The monitor limits span 10 to 60 and the alarm limits span 100 to 240, so the two ranges do
     * not overlap.
     */
    public static final int MAX_HEART_RATE_MONITOR_VALUE = 60;
    public static final int MIN_HEART_RATE_ALARM_VALUE = 100;
    public static final int MAX_HEART_RATE_ALARM_VALUE = 240;

    public static final byte LANGUAGE_EN = 0;
    public static final byte LANGUAGE_CN = 1;

    /**
     * Unit, gender, target and hand codes reuse the small values 0 to 3, so a byte only has
     * meaning together with the setting it is sent for.
     */
    public static final byte UNIT_KG = 0;
    public static final byte UNIT_LB = 1;
    public static final byte UNIT_ST = 2;

    public static final byte UNIT_HOUR_24 = 0;
    public static final byte UNIT_HOUR_12 = 1;

    public static final byte UNIT_CELSIUS = 0;
    public static final byte UNIT_FAHRENHEIT = 1;

    public static final byte UNIT_KM = 0;
    public static final byte UNIT_MILE = 1;

    public static final byte GENDER_MALE = 0;
    public static final byte GENDER_FEMALE = 1;

    public static final byte TARGET_STEPS = 0;
    public static final byte TARGET_CALORIES = 1;
    public static final byte TARGET_DISTANCE = 2;
    public static final byte TARGET_SLEEP = 3;

    public static final byte HAND_LEFT = 0;
    public static final byte HAND_RIGHT = 1;

    // MARK: - Phone
    public static final int PHONE_ACTION_ANSWER = 0;
    public static final int PHONE_ACTION_REJECT = 1;

    // MARK: - Result
    public static final int SUCCESS = 0;

}
