package sk.evdaro.carneo.Managers.Types.Carneo;

/**
 * Character codes of a sleep line, as read by CarneoSleep.
 */
public final class CarneoSleepLineSegment {

    /**
     * LIGHT equals '0'. The other codes are plain character literals.
     */
    private static final int CHAR_OFFSET = '0';

    /** Light sleep segment */
    public static final char LIGHT = CHAR_OFFSET;

    /** Deep sleep segment */
    public static final char DEEP = '1';

    /** No sleep segment */
    public static final char NO_SLEEP = '2';

    /** REM segment */
    public static final char REM = '8';

    /** Start / end segment */
    public static final char START_END = '9';
}
