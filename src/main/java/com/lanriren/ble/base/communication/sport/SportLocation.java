/*
 * Mutable holder for one location sample, with coordinates as floats and live heart rate and pace
 * as ints.
 */
package com.lanriren.ble.base.communication.sport;

public class SportLocation {
    public float mLongitude;
    public float mLatitude;
    public int mRateReal;   // 实时心率
    public int mSpeedReal;  // 实时配速

    @Override
    public String toString() {
        // Prints all four fields in declaration order, which is handy for logging a sample.
        return "SportLocation{" +
                "mLongitude=" + mLongitude +
                ", mLatitude=" + mLatitude +
                ", mRateReal=" + mRateReal +
                ", mSpeedReal=" + mSpeedReal +
                '}';
    }
}
