// Stand-in for the QC watch SDK: the watch's record of one workout (times in epoch seconds).
package com.lanriren.ble.base.communication.sport;

import java.util.List;

public class SportPlusEntity {
    public int mSportType;
    public long mStartTime;
    public int mDuration;
    public int mDistance;
    /** kcal * 1000 */
    public float mCalories;
    /** Steps per minute. */
    public int mStepRate;
    public int mRateAvg;
    public List<SportLocation> mLocations;
}
