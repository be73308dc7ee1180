/*
 * Sport mode codes from 1 to 19, with a mapping to the app's SportType that groups several modes
 * together and sends every unmatched code to a default.
 */
package sk.evdaro.carneo.Managers.Types.kct;

import sk.evdaro.carneo.Managers.Types.SportType;

public class KctSportModeType {
    public static final int WALKING = 1;
    public static final int RUN_OUTDOORS = 2;
    public static final int RUN_INSIDE = 3;
    public static final int CLIMBING = 4;
    public static final int CROSS_RUN = 5;
    public static final int HALF_HORSE = 6;
    public static final int MARATHON = 7;
    public static final int JUMP_ROPE = 8;
    public static final int BADMINTON = 9;
    public static final int BASKETBALL = 10;
    public static final int CYCLING = 11;
    public static final int SKATING = 12;
    public static final int FITNESS = 13;
    public static final int YOGA = 14;
    public static final int TENNIS = 15;
    public static final int PING_PONG = 16;
    public static final int FOOTBALL = 17;
    public static final int SWIMMING = 18;
    public static final int SEX = 19;


    /**
     * Only some codes have their own SportType. Indoor and outdoor running both map to RUNNING,
     * and climbing maps to HIKING.
     */
    public static SportType toSportType(int value) {
        if (value == WALKING) return SportType.WALKING;
        if (value == RUN_OUTDOORS || value == RUN_INSIDE) return SportType.RUNNING;
        if (value == CYCLING) return SportType.CYCLING;

        if (value == BASKETBALL) return SportType.BASKETBALL;
        if (value == PING_PONG) return SportType.TABLE_TENNIS;
        if (value == BADMINTON) return SportType.BADMINTON;

        if (value == CLIMBING) return SportType.HIKING;
        if (value == FOOTBALL) return SportType.FOOTBALL;

        // Every other code falls back to RUNNING, including zero and unknown values, and so do
        // named modes without a match. For example, 18 (SWIMMING) and 14 (YOGA) both return
        // RUNNING.
        return SportType.RUNNING;
    }
}
