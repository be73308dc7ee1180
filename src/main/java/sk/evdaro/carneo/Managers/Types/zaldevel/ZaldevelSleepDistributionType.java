/*
 * Integer codes for sleep stages, from AWAKE at 0 through REM at 3.
 */
package sk.evdaro.carneo.Managers.Types.zaldevel;

public final class ZaldevelSleepDistributionType {
    public static final int AWAKE = 0;
    public static final int LIGHT_SLEEP = 1;
    public static final int DEEP_SLEEP = 2;
    public static final int REM = 3;
}
