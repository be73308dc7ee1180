/*
 * Bit flags meant to be combined with OR. REMOVE_ON_RESULT equals 6 (success plus error), and
 * REMOVE equals 7, which covers all three single flags.
 */
package sk.evdaro.carneo.Managers.Types;

public final class DeviceRemoveCallback
{
    public static final int NO_REMOVE = 0;
    public static final int REMOVE_ON_WRITE = 1;
    public static final int REMOVE_ON_SUCCESS = 0x02;
    public static final int REMOVE_ON_ERROR = 0x04;
    public static final int REMOVE_ON_RESULT = REMOVE_ON_SUCCESS | REMOVE_ON_ERROR;
    public static final int REMOVE = REMOVE_ON_WRITE | REMOVE_ON_SUCCESS | REMOVE_ON_ERROR;
}
