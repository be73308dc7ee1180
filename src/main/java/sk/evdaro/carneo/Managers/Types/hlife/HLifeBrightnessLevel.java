/*
 * Three brightness levels sent as their ordinal byte: LOW 0, MEDIUM 1 and HIGH 2.
 */
package sk.evdaro.carneo.Managers.Types.hlife;

public enum HLifeBrightnessLevel {
    LOW,
    MEDIUM,
    HIGH;

    public byte toByte() {
        return (byte)this.ordinal();
    }

    public static HLifeBrightnessLevel fromInteger(int value) {
        // fromInteger uses a different scale from toByte: 2 maps to MEDIUM, anything lower (1
        // included) to LOW, and anything higher to HIGH.
        if (value == 2) {
            return MEDIUM;
        }
        if (value < 2) {
            return LOW;
        }
        return HIGH;
    }
}
