/*
 * Lists the operations a device exchange can involve and maps each one to and from an integer
 * event type. getEventType turns an operation into its code and forEventType does the reverse, so
 * both switches must be kept in step when an operation is added. The codes fall into two groups:
 * 0x1000xx for the sport, sleep and heart-rate data, and 0x2000xx for the rest. NONE has no code
 * of its own: it yields 0 going out, and any unknown code maps back to it.
 */
package sk.evdaro.carneo.Managers.Types.sn;

public enum SnOperation {
    NONE,
    DATA_DEVICE_INFO,
    DATA_REAL_TIME_SPORT_DATA,
    HISTORY_SPORT_DATA,
    HISTORY_SLEEP_DATA,
    HISTORY_HEART_RATE_DATA,
    HISTORY_SPORT_MODE_DATA,
    DATA_HEALTH_HEART_RATE,
    DATA_HEALTH_BLOOD_OXYGEN,
    DATA_HEALTH_BLOOD_PRESSURE,
    DEVICE_CAMERA_TAKE_PHOTO,
    DEVICE_FIND_PHONE,
    DEVICE_CALL_END_CALL,
    DEVICE_CALL_MUTE,
    DEVICE_MUSIC_PLAY_OR_PAUSE,
    DEVICE_MUSIC_PREVIOUS,
    DEVICE_MUSIC_NEXT;

    /**
     * Returns the declaration position, so reordering or inserting constants changes the values it
     * returns; NONE is 0 and DEVICE_MUSIC_NEXT is 16.
     */
    public int toInteger() {
        return this.ordinal();
    }

    /**
     * Gives each constant other than NONE its own event code; DEVICE_MUSIC_PREVIOUS gets 0x200011
     * and DEVICE_MUSIC_NEXT gets 0x200010, the reverse of their declaration order.
     */
    public int getEventType() {
        switch (this) {
            case DATA_DEVICE_INFO:
                return 0x200008;
            case DATA_REAL_TIME_SPORT_DATA:
                return 0x100000;
            case HISTORY_SPORT_DATA:
                return 0x100001;
            case HISTORY_SLEEP_DATA:
                return 0x100002;
            case HISTORY_HEART_RATE_DATA:
                return 0x100003;
            case HISTORY_SPORT_MODE_DATA:
                return 0x100008;
            case DATA_HEALTH_HEART_RATE:
                return 0x200002;
            case DATA_HEALTH_BLOOD_OXYGEN:
                return 0x200003;
            case DATA_HEALTH_BLOOD_PRESSURE:
                return 0x200004;
            case DEVICE_CAMERA_TAKE_PHOTO:
                return 0x200000;
            case DEVICE_FIND_PHONE:
                return 0x200007;
            case DEVICE_CALL_END_CALL:
                return 0x200005;
            case DEVICE_CALL_MUTE:
                return 0x200006;
            case DEVICE_MUSIC_PLAY_OR_PAUSE:
                return 0x200009;
            case DEVICE_MUSIC_PREVIOUS:
                return 0x200011;
            case DEVICE_MUSIC_NEXT:
                return 0x200010;
        }
        // Reached only for NONE, because every other constant returns inside the switch;
        // forEventType(0) maps back to NONE, so the round trip still holds.
        return 0;
    }


    /**
     * Inverse of getEventType: for example, forEventType(0x200008) returns DATA_DEVICE_INFO, whose
     * getEventType is again 0x200008.
     */
    public static SnOperation forEventType(int responseType) {
        switch (responseType) {
            case 0x100000:
                return DATA_REAL_TIME_SPORT_DATA;
            case 0x100001:
                return HISTORY_SPORT_DATA;
            case 0x100002:
                return HISTORY_SLEEP_DATA;
            case 0x100003:
                return HISTORY_HEART_RATE_DATA;
            case 0x100008:
                return HISTORY_SPORT_MODE_DATA;
            case 0x200000:
                return DEVICE_CAMERA_TAKE_PHOTO;
            case 0x200002:
                return DATA_HEALTH_HEART_RATE;
            case 0x200003:
                return DATA_HEALTH_BLOOD_OXYGEN;
            case 0x200004:
                return DATA_HEALTH_BLOOD_PRESSURE;
            case 0x200005:
                return DEVICE_CALL_END_CALL;
            case 0x200006:
                return DEVICE_CALL_MUTE;
            case 0x200007:
                return DEVICE_FIND_PHONE;
            case 0x200008:
                return DATA_DEVICE_INFO;
            case 0x200009:
                return DEVICE_MUSIC_PLAY_OR_PAUSE;
            case 0x200010:
                return DEVICE_MUSIC_NEXT;
            case 0x200011:
                return DEVICE_MUSIC_PREVIOUS;
            // Any code not listed, including 0 and 0x200001, yields NONE instead of throwing.
            default:
                return NONE;
        }
    }
}
