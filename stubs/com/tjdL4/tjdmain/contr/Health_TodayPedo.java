// Stand-in for the TJD watch SDK: synced steps of a day.
package com.tjdL4.tjdmain.contr;

import java.util.HashMap;
import java.util.Map;

public class Health_TodayPedo {
    /** Synced days by date ("yyyy-MM-dd"); empty unless a test or run fills it. */
    public static final Map<String, TodayStepPageData> days = new HashMap<>();

    public static class StepDiz {
        public String mTime;  // hour of the day
        public String mStep;
    }

    public static class TodayStepPageData {
        public String step;
        public String distance;
        public String distanceUnit;
        public String energy;
        public StepDiz[] stepDIZ;
    }

    public static TodayStepPageData GetHealth_Data(String mac, String date) {
        TodayStepPageData data = days.get(date);
        return data != null ? data : new TodayStepPageData();
    }
}
