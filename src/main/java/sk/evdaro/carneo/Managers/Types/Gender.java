/*
 * Two-value gender parsed from an ordinal, where anything but 1 is MALE, and mapped to the Veepoo
 * ESex enum.
 */
package sk.evdaro.carneo.Managers.Types;

import com.veepoo.protocol.model.enums.ESex;

public enum Gender {

    MALE,
    FEMALE;

    public static Gender fromInteger(int x) {

        if (x == FEMALE.ordinal()) {

            return FEMALE;
        }

        return MALE;
    }

    public static ESex toVeepooVariant(Gender gender) {

        if (gender == Gender.FEMALE) {

            return ESex.WOMEN;
        }

        return ESex.MAN;
    }
}
