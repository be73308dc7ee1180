/*
 * Int codes 1 to 3 naming watch face colour elements, held as constants.
 */
package sk.evdaro.carneo.Managers.Types.qc;

public abstract class QcWatchFaceColorElement {
    public static final int TIME = 0x01;
    public static final int BATTERY_N_DATE = 0x02;
    public static final int DATA_INFO = 0x03;
}
