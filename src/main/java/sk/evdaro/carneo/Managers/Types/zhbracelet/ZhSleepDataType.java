/*
 * Integer codes for sleep data kinds, from 0 for no sleep through 5 for the end of sleep.
 */
package sk.evdaro.carneo.Managers.Types.zhbracelet;

public class ZhSleepDataType {
    public static final int NO_SLEEP = 0;
    public static final int START_SLEEP = 1;
    public static final int LIGHT_SLEEP = 2;
    public static final int DEEP_SLEEP = 3;
    public static final int WAKE_UP = 4;
    public static final int END_SLEEP = 5;
}
