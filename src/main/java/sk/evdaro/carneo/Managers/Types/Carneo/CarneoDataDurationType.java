/*
 * Duration kinds; fromInteger maps MAXIMAL's ordinal to MAXIMAL and every other integer to FIXED.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

public enum CarneoDataDurationType {
    FIXED,
    MAXIMAL;

    public static CarneoDataDurationType fromInteger(int type) {
        return type == MAXIMAL.ordinal() ? MAXIMAL : FIXED;
    }
}
