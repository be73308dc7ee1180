// Stand-in for the TJD watch SDK: heart rate and blood pressure, measured and synced.
package com.tjdL4.tjdmain.contr;

import com.tjdL4.tjdmain.WatchLink;

import java.util.ArrayList;
import java.util.List;

public class Health_HeartBldPrs {
    /** Synced records (times "yyyy-MM-dd HH:mm:ss"); empty unless a test or run fills them. */
    public static final List<HrtDiz> heartRates = new ArrayList<>();
    public static final List<BldPrsDiz> bloodPressures = new ArrayList<>();
    /** Results the next measurements give: heart rate "72", blood pressure "120/80". */
    public static final List<String> heartMeasurements = new ArrayList<>();
    public static final List<String> bloodPressureMeasurements = new ArrayList<>();

    public interface HeartResultListener extends WatchLink.Measure {
    }

    public interface BldPrsResultListener extends WatchLink.Measure {
    }

    public static class HrtDiz {
        public String mMsrTime;
        public String mHrtRate;
    }

    public static class BldPrsDiz {
        public String mMsrTime;
        public String mHPress;
        public String mLPress;
    }

    public static class HeartPageData {
        public List<HrtDiz> mHrtDiz = new ArrayList<>();
    }

    public static class BloodPrsData {
        public List<BldPrsDiz> mBldPrsDiz = new ArrayList<>();
    }

    public static void InitData() {
    }

    public static HeartPageData GetHeart_Data(String mac, String date) {
        HeartPageData data = new HeartPageData();
        for (HrtDiz item : new ArrayList<>(heartRates)) {
            if (item.mMsrTime != null && item.mMsrTime.startsWith(date)) {
                data.mHrtDiz.add(item);
            }
        }
        return data;
    }

    public static BloodPrsData GetBloodPrs_Data(String mac, String date) {
        BloodPrsData data = new BloodPrsData();
        for (BldPrsDiz item : new ArrayList<>(bloodPressures)) {
            if (item.mMsrTime != null && item.mMsrTime.startsWith(date)) {
                data.mBldPrsDiz.add(item);
            }
        }
        return data;
    }

    public static void Get_HeartrateMeasureResult(HeartResultListener listener) {
        WatchLink.measure("heart rate", heartMeasurements, listener);
    }

    public static void ForceClose_HeartrateMeasure() {
        WatchLink.log("heart rate measure stop");
    }

    public static void Get_BldPrsMeasureResult(BldPrsResultListener listener) {
        WatchLink.measure("blood pressure", bloodPressureMeasurements, listener);
    }

    public static void ForceClose_BldPrsMeasure() {
        WatchLink.log("blood pressure measure stop");
    }
}
