// Stand-in for the QC watch SDK: blood pressure from the watch's reading.
package com.lanriren.ble.base.util;

public class CalcBloodPressureByHeart {
    /** The stand-in takes the watch's reading as the systolic value; age does not change it. */
    public static int cal_sbp(int value, int age) {
        return value;
    }

    /** Diastolic as two thirds of systolic. */
    public static int cal_dbp(int sbp) {
        return Math.round(sbp * 2 / 3f);
    }
}
