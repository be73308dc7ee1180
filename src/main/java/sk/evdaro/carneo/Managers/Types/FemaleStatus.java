/*
 * Female cycle status that can be rebuilt from a stored ordinal and translated to the Veepoo SDK
 * enum or to the integer code used for HtSmart devices.
 */
package sk.evdaro.carneo.Managers.Types;

import com.veepoo.protocol.model.enums.EWomenStatus;

public enum FemaleStatus {

    MENSTRUATION,
    PREGNANCY_PREPARATION,
    PREGNANCY,
    MOTHER;

    /**
     * Compares x against three ordinals in turn. 1, 2 and 3 map to their statuses, and every other
     * value, including 0 and negatives, gives MENSTRUATION.
     */
    public static FemaleStatus fromInteger(int x) {

        if (x == PREGNANCY_PREPARATION.ordinal()) {

            return PREGNANCY_PREPARATION;
        }

        if (x == PREGNANCY.ordinal()) {

            return PREGNANCY;
        }

        if (x == MOTHER.ordinal()) {

            return MOTHER;
        }

        return MENSTRUATION;
    }

    /**
     * One-to-one mapping onto EWomenStatus. The NONE branch is only the switch's fallback.
     */
    public static EWomenStatus toVeepooVariant(FemaleStatus status) {

        switch (status) {

            case MENSTRUATION: {

                return EWomenStatus.MENES;
            }

            case PREGNANCY_PREPARATION: {

                return EWomenStatus.PREREADY;
            }

            case PREGNANCY: {

                return EWomenStatus.PREING;
            }

            case MOTHER: {

                return EWomenStatus.MAMAMI;
            }

            default: {

                return EWomenStatus.NONE;
            }
        }
    }

    /**
     * MENSTRUATION and MOTHER both map to 1, so the HtSmart code cannot tell them apart.
     * PREGNANCY_PREPARATION maps to 2 and PREGNANCY to 3.
     */
    public static int toHtSmartVariant(FemaleStatus status) {

        switch (status) {

            case MENSTRUATION:

            case MOTHER: {

                return 1;
            }

            case PREGNANCY_PREPARATION: {

                return 2;
            }

            case PREGNANCY: {

                return 3;
            }

            default: {

                return 0;
            }
        }
    }
}
