/*
 * Sub-codes for data requests. The real-time and history groups reuse 0x01 to 0x04 for the same
 * kinds, so the group must be known from context. Blood pressure (0x05) exists only in real time.
 */
package sk.evdaro.carneo.Managers.Types.kct;

public final class KctDataCommand {
    //region Real time values
    public static final int REAL_TIME_SLEEP = 0x01;
    public static final int REAL_TIME_HEART_RATE = 0x02;
    public static final int REAL_TIME_STEPS = 0x03;
    public static final int REAL_TIME_SPORT = 0x04;
    public static final int REAL_TIME_BLOOD_PRESSURE = 0x05;
    //endregion

    //region History values
    public static final int HISTORY_SLEEP = 0x01;
    public static final int HISTORY_HEART_RATE = 0x02;
    public static final int HISTORY_STEPS = 0x03;
    public static final int HISTORY_SPORT = 0x04;
    //endregion
}
