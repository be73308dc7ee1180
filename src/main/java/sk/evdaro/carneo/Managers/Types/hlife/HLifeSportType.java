/*
 * Six sport types sent as ordinal bytes, from WALKING 0 to PLAYING 5.
 */
package sk.evdaro.carneo.Managers.Types.hlife;

import sk.evdaro.carneo.Managers.Types.SportType;

public enum HLifeSportType {
    WALKING,
    RUNNING,
    SWIMMING,
    RIDING,
    FITNESS,
    PLAYING;

    static public HLifeSportType fromSportType(SportType sportType) {
        // Only WALKING, RUNNING and CARDIO are mapped, with CARDIO becoming FITNESS. Every other
        // SportType becomes RUNNING, and a null argument throws at the switch.
        switch (sportType) {
            case WALKING:
                return WALKING;
            case RUNNING:
                return RUNNING;
            case CARDIO:
                return FITNESS;
            default:
                break;
        }
        return RUNNING;
    }

    public byte toByte() {
        return (byte)this.ordinal();
    }
}
