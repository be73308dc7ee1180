/*
 * Three sleep states in ordinal order: none, deep and light.
 */
package sk.evdaro.carneo.Managers.Types.hlife;

public enum HLifeSleepMode {
    NO_SLEEP,
    DEEP_SLEEP,
    LIGHT_SLEEP

}
