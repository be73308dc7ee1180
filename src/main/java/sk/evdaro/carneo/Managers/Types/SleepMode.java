/*
 * Brings sleep stages reported by several device sources into three common states. Each converter
 * maps that source's light and deep codes and sends every other value to NO_SLEEP. toChar encodes
 * a state as a single digit character.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.Managers.Types.kct.KctSleepMode;
import sk.evdaro.carneo.Managers.Types.qc.QcSleepBeanType;

public enum SleepMode {
    LIGHT_SLEEP,
    DEEP_SLEEP,
    NO_SLEEP;

    public static SleepMode fromKctSleepMode(KctSleepMode kctSleepMode) {
        // A null argument throws NullPointerException at the switch, as switching on a null enum
        // does; the QC converter behaves the same way.
        switch (kctSleepMode) {
            case LIGHT_SLEEP:
                return LIGHT_SLEEP;
            case DEEP_SLEEP:
                return DEEP_SLEEP;
        }
        return NO_SLEEP;
    }

    public static SleepMode fromHtSmartSleepMode(int sleepMode) {
        // The numbering here runs the other way from the Tjd, Crp and Zaldevel converters, so the
        // same code 1 means deep sleep here but light sleep there.
        switch (sleepMode) {
            case 1: // Deep sleep
                return DEEP_SLEEP;
            case 2: // Light sleep
                return LIGHT_SLEEP;
        }
        return NO_SLEEP;
    }

    public static SleepMode fromTjdSleepMode(int sleepMode) {
        switch (sleepMode) {
            case 1: // Light sleep
                return LIGHT_SLEEP;
            case 2: // Deep sleep
                return DEEP_SLEEP;
        }
        return NO_SLEEP;
    }

    public static SleepMode fromCrpSleepMode(int sleepMode) {
        switch (sleepMode) {
            case 1: // Light sleep
                return LIGHT_SLEEP;
            case 2: // Deep sleep
                return DEEP_SLEEP;
        }
        return NO_SLEEP;
    }

    public static SleepMode fromZhBraceletSleepMode(int sleepMode) {
        // The codes are shifted up by one, so 1 falls through to NO_SLEEP here.
        switch (sleepMode) {
            case 2: // Light sleep
                return LIGHT_SLEEP;
            case 3: // Deep sleep
                return DEEP_SLEEP;
        }
        return NO_SLEEP;
    }

    public static SleepMode fromQcSleepMode(QcSleepBeanType sleepMode) {
        switch (sleepMode) {
            case LIGHT:
                return LIGHT_SLEEP;
            case DEEP:
                return DEEP_SLEEP;
        }
        return NO_SLEEP;
    }

    public static SleepMode fromZaldevelSleepDistributionType(int sleepMode) {
        switch (sleepMode) {
            case 1: // Light sleep
                return LIGHT_SLEEP;
            case 2: // Deep sleep
                return DEEP_SLEEP;
        }
        return NO_SLEEP;
    }

    public char toChar() {
        // Ordinals 0 to 2 give '0' for LIGHT_SLEEP, '1' for DEEP_SLEEP and '2' for NO_SLEEP. Only
        // the first digit is kept, so an ordinal of 10 would also yield '1'.
        return Integer.toString(ordinal()).charAt(0);
    }
}
