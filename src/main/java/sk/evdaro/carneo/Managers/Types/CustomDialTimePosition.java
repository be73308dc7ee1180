/*
 * Two-value time placement for custom dials, parsed from an ordinal with TOP as fallback and
 * converted to a 0/1 code for Crp.
 */
package sk.evdaro.carneo.Managers.Types;

public enum CustomDialTimePosition {

    TOP,
    BOTTOM;

    public static CustomDialTimePosition fromInteger(int x) {

        for (CustomDialTimePosition value : values()) {

            if (x == value.ordinal()) {

                return value;
            }
        }

        return TOP;
    }

    public int toCrpWatchFaceTimePosition() {

        return this == BOTTOM ? 1 : 0;
    }
}
