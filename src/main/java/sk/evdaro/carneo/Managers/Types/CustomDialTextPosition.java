/*
 * Positions for text on a custom dial, decoded from ordinals and converted to DialDrawer.Position
 * for the htsmart dial drawer.
 */
package sk.evdaro.carneo.Managers.Types;

import com.htsmart.wristband2.dial.DialDrawer;

public enum CustomDialTextPosition {

    TOP,
    LEFT,
    RIGHT,
    BOTTOM,
    MIDDLE;

    /**
     * Values outside 0–4 decode as TOP.
     */
    public static CustomDialTextPosition fromInteger(int value) {
        for (CustomDialTextPosition customDialTextPosition : CustomDialTextPosition.values()) {
            if (value == customDialTextPosition.ordinal()) {
                return customDialTextPosition;
            }
        }
        return CustomDialTextPosition.TOP;
    }

    /**
     * MIDDLE has no DialDrawer counterpart here and falls back to TOP, the same result as an
     * explicit TOP.
     */
    public DialDrawer.Position toDialDrawerPosition() {
        switch (this) {
            case TOP: return DialDrawer.Position.TOP;
            case LEFT: return DialDrawer.Position.LEFT;
            case RIGHT: return DialDrawer.Position.RIGHT;
            case BOTTOM: return DialDrawer.Position.BOTTOM;
            // MIDDLE not implemented
            default: return DialDrawer.Position.TOP;
        }
    }
}
