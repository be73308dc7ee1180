/*
 * Wrist side, with ordinals LEFT 0 and RIGHT 1.
 */
package sk.evdaro.carneo.Managers.Types.kct;

public enum KctHand {
    LEFT,
    RIGHT
}
