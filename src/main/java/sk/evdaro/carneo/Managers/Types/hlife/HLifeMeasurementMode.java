/*
 * Measurement modes encoded as ordinal bytes: OFF 0, SINGLE 1 and CONTINUOUS 2.
 */
package sk.evdaro.carneo.Managers.Types.hlife;

public enum HLifeMeasurementMode {
    OFF,
    SINGLE,
    CONTINUOUS;

    public byte toByte() {
        return (byte)this.ordinal();
    }
}
