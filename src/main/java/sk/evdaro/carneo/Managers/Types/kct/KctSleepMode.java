/*
 * Sleep depth levels, with ordinals NO_SLEEP 0, LIGHT_SLEEP 1 and DEEP_SLEEP 2.
 */
package sk.evdaro.carneo.Managers.Types.kct;

public enum KctSleepMode {
    NO_SLEEP,
    LIGHT_SLEEP,
    DEEP_SLEEP;


    /**
     * 2 gives DEEP_SLEEP and 1 gives LIGHT_SLEEP; any other value, including negatives, gives
     * NO_SLEEP.
     */
    public static KctSleepMode fromInteger(int value) {
        if (value == DEEP_SLEEP.ordinal()) { return DEEP_SLEEP; }
        if (value == LIGHT_SLEEP.ordinal()) { return LIGHT_SLEEP; }
        return NO_SLEEP;
    }

    /**
     * Returns the ordinal's first digit, '0', '1' or '2'.
     */
    public static char toChar(KctSleepMode mode) { return Integer.toString(mode.ordinal()).charAt(0); }
}
