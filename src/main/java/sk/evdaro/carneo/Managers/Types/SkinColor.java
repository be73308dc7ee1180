/*
 * Lists skin tones and decodes a stored integer back to a tone by declaration order.
 */
package sk.evdaro.carneo.Managers.Types;

public enum SkinColor {
    WHITE,
    WHITE_YELLOW,
    YELLOW,
    DARK_BROWN,
    LIGHT_BROWN,
    BLACK;

    public static SkinColor fromInteger(int color) {
        if (color == WHITE_YELLOW.ordinal())
            return WHITE_YELLOW;
        if (color == YELLOW.ordinal())
            return YELLOW;
        if (color == DARK_BROWN.ordinal())
            return DARK_BROWN;
        if (color == LIGHT_BROWN.ordinal())
            return LIGHT_BROWN;
        if (color == BLACK.ordinal())
            return BLACK;
        // Any value outside 1 to 5, including 0, negatives and unknown codes, ends here as WHITE.
        return WHITE;
    }
}
