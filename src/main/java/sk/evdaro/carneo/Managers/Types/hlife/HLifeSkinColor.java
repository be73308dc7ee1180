/*
 * Six skin-tone codes sent as ordinal bytes (WHITE 0 to BLACK 5), plus a mapping from the app-wide
 * SkinColor.
 */
package sk.evdaro.carneo.Managers.Types.hlife;

import sk.evdaro.carneo.Managers.Types.SkinColor;

public enum HLifeSkinColor {
    WHITE,
    WHITE_YELLOW,
    YELLOW,
    BROWN1,
    BROWN2,
    BLACK;

    public byte toByte() {
        return (byte)this.ordinal();
    }

    static public HLifeSkinColor fromSkinColor(SkinColor skinColor) {
        // DARK_BROWN maps to BROWN1 and LIGHT_BROWN to BROWN2. Any SkinColor not listed falls
        // through to WHITE, and a null argument throws NullPointerException at the switch.
        switch (skinColor) {
            case WHITE_YELLOW:
                return WHITE_YELLOW;
            case YELLOW:
                return YELLOW;
            case DARK_BROWN:
                return BROWN1;
            case LIGHT_BROWN:
                return BROWN2;
            case BLACK:
                return BLACK;
            default:
                break;
        }
        return WHITE;
    }
}
