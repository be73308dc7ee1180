// Stand-in for the TJD watch SDK: synced sleep records.
package com.tjdL4.tjdmain.contr;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.List;

public class Health_Sleep {
    /** Synced sleep entries (times "yyyy-MM-dd HH:mm:ss"); empty unless a test or run fills it. */
    public static final List<TimeSlpDiz> records = new ArrayList<>();

    public static class TimeSlpDiz {
        public String mRcdTime;
        public String mSlpMode;
    }

    public static class HealthSleepData {
        public List<TimeSlpDiz> mTimeSlpDiz = new ArrayList<>();
    }

    /** The entries from date's evening (from) to the next morning (to), in time order; null if none. */
    public static HealthSleepData GetSleep_Data(String mac, String date, String from, String to) {
        String start = date + " " + from;
        String end = (to.compareTo(from) > 0 ? date : LocalDate.parse(date).plusDays(1).toString()) + " " + to;
        HealthSleepData data = new HealthSleepData();
        for (TimeSlpDiz item : new ArrayList<>(records)) {
            if (item.mRcdTime != null && item.mRcdTime.compareTo(start) >= 0 && item.mRcdTime.compareTo(end) <= 0) {
                data.mTimeSlpDiz.add(item);
            }
        }
        data.mTimeSlpDiz.sort((a, b) -> a.mRcdTime.compareTo(b.mRcdTime));
        return data.mTimeSlpDiz.isEmpty() ? null : data;
    }
}
