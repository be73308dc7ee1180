/*
 * Translates the app-wide SportType enum into the integer sport codes of the Veepoo device side,
 * with a fallback code for every enum value that has no match here.
 */
package sk.evdaro.carneo.Managers.Types.veepoo;

import sk.evdaro.carneo.Managers.Types.SportType;

/**
 * Codes run 1 to 10 without gaps. Some names match ZaldevelSportType but the numbers differ: CYCLING
 * is 7 here and 6 there.
 */
public class VeepooSportType {
    public static final int OUTDOOR_RUN = 1;
    public static final int OUTDOOR_WALK = 2;
    public static final int INDOOR_RUN = 3;
    public static final int INDOOR_WALK = 4;
    public static final int CLIMBING = 5;
    public static final int STEPPER = 6;
    public static final int CYCLING = 7;
    public static final int STATIONARY_BICYCLE = 8;
    public static final int ELLIPTICAL_TRAINER = 9;
    public static final int ROWING_MACHINE = 10;


    /**
     * Each case label is a SportType constant and returns this class's int of the same name, e.g.
     * SportType.CYCLING gives 7; any other constant returns defaultVeepooSportType, and a null
     * sportType throws NullPointerException at the switch.
     */
    public static int fromSportType(SportType sportType, int defaultVeepooSportType) {
        switch (sportType) {
            case OUTDOOR_RUN: return OUTDOOR_RUN;
            case OUTDOOR_WALK: return OUTDOOR_WALK;
            case INDOOR_RUN: return INDOOR_RUN;
            case INDOOR_WALK: return INDOOR_WALK;
            case CLIMBING: return CLIMBING;
            case STEPPER: return STEPPER;
            case CYCLING: return CYCLING;
            case STATIONARY_BICYCLE: return STATIONARY_BICYCLE;
            case ELLIPTICAL_TRAINER: return ELLIPTICAL_TRAINER;
            case ROWING_MACHINE: return ROWING_MACHINE;
            default: return defaultVeepooSportType;
        }
    }

    /**
     * Unmatched sports become OUTDOOR_RUN, code 1.
     */
    public static int fromSportType(SportType sportType) {
        return fromSportType(sportType, VeepooSportType.OUTDOOR_RUN);
    }
}
