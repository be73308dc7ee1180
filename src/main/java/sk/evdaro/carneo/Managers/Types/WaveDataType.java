/*
 * Signal kinds for WaveData; their declaration order sets the number that toJson writes.
 */
package sk.evdaro.carneo.Managers.Types;

public enum WaveDataType {
    ECG,
    PPG
}
