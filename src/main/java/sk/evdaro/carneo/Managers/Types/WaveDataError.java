/*
 * Error states for a WaveData reading, which toJson writes as ordinals 0 to 2.
 */
package sk.evdaro.carneo.Managers.Types;

public enum WaveDataError {
    NONE,
    NO_TOUCH,
    INSUFFICIENT_CONDUCTIVITY
}
