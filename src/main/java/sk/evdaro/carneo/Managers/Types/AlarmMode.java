/*
 * Lists the kinds of wristband schedule reminders and converts them to and from integers.
 * fromInteger decodes stored ordinals, and the other two methods translate to and from the htsmart
 * wristband schedule codes. Both decoders fall back to ALARM for unknown input.
 */
package sk.evdaro.carneo.Managers.Types;

public enum AlarmMode {
    ALARM,
    TEETH_CLEANING,
    BREAKFAST,
    HOMEWORKS,
    LUNCH,
    SPORTS,
    GET_UP,
    GO_SLEEP,
    GO_TO_SCHOOL,
    GO_HOME;

    /**
     * Any value outside 0–9, such as -1 or 10, decodes as ALARM.
     */
    public static AlarmMode fromInteger(int value) {
        for (AlarmMode alarmMode : AlarmMode.values()) {
            if (value == alarmMode.ordinal()) {
                return alarmMode;
            }
        }
        return AlarmMode.ALARM;
    }

    /**
     * Each reminder's code is its ordinal plus 2. For example, TEETH_CLEANING (ordinal 1) gives 3
     * and GO_HOME (ordinal 9) gives 11. ALARM maps to 1, and code 2 is never produced.
     */
    public int toHtSmartWristbandSchedule() {
        switch (this) {
            case TEETH_CLEANING:
                return 3;
            case BREAKFAST:
                return 4;
            case HOMEWORKS:
                return 5;
            case LUNCH:
                return 6;
            case SPORTS:
                return 7;
            case GET_UP:
                return 8;
            case GO_SLEEP:
                return 9;
            case GO_TO_SCHOOL:
                return 10;
            case GO_HOME:
                return 11;
            case ALARM:
            default:
                return 1;
        }
    }

    /**
     * The inverse of toHtSmartWristbandSchedule, so every constant survives a round trip. Codes 1,
     * 2 and any other unlisted value all decode as ALARM.
     */
    public static AlarmMode fromHtSmartWristbandSchedule(int schedule) {
        switch (schedule) {
            case 3:
                return AlarmMode.TEETH_CLEANING;
            case 4:
                return AlarmMode.BREAKFAST;
            case 5:
                return AlarmMode.HOMEWORKS;
            case 6:
                return AlarmMode.LUNCH;
            case 7:
                return AlarmMode.SPORTS;
            case 8:
                return AlarmMode.GET_UP;
            case 9:
                return AlarmMode.GO_SLEEP;
            case 10:
                return AlarmMode.GO_TO_SCHOOL;
            case 11:
                return AlarmMode.GO_HOME;
            default:
                return AlarmMode.ALARM;
        }
    }
}
