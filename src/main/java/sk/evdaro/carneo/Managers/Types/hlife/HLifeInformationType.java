/*
 * Notification categories encoded as ordinal bytes: CALL 0, SMS 1, EMAIL 2 and SOCIAL 3.
 */
package sk.evdaro.carneo.Managers.Types.hlife;

public enum HLifeInformationType {
    CALL,
    SMS,
    EMAIL,
    SOCIAL;

    public byte toByte() {
        return (byte)this.ordinal();
    }
}
