// Stand-in for the SN watch SDK: heart rate history, one entry per reading.
package com.dalvanex.blesdk.decode.entity.health;

import java.util.ArrayList;

public class HeartRateBean {
    private final ArrayList<HeartRateDetailsBean> heartRateDetails = new ArrayList<>();

    public ArrayList<HeartRateDetailsBean> getHeartRateDetails() { return heartRateDetails; }

    public static class HeartRateDetailsBean {
        private final String dateTime;
        private final int value;

        /** dateTime as "yyyy-MM-dd HH:mm:ss". */
        public HeartRateDetailsBean(String dateTime, int value) {
            this.dateTime = dateTime;
            this.value = value;
        }

        public String getDateTime() { return dateTime; }
        public int getValue() { return value; }
    }
}
