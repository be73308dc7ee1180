/*
 * Wrist side; fromInteger turns 1 (RIGHT_HAND's ordinal) into RIGHT_HAND and any other integer
 * into LEFT_HAND.
 */
package sk.evdaro.carneo.Managers.Types;

public enum WearingHabit {
    LEFT_HAND,
    RIGHT_HAND;

    public static WearingHabit fromInteger(int value) {
        if(value == RIGHT_HAND.ordinal())
            return RIGHT_HAND;

        return LEFT_HAND;
    }
}
