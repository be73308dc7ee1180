// Stand-in for the SN watch SDK: sleep history, one details entry per night.
package com.dalvanex.blesdk.decode.entity.sleep;

import java.util.ArrayList;
import java.util.List;

public class SleepBean {
    private final List<SleepDetailsBean> sleepDetailsBeans = new ArrayList<>();

    public List<SleepDetailsBean> getSleepDetailsBeans() { return sleepDetailsBeans; }

    public static class SleepDetailsBean {
        private final String beginDateTime;
        private final String endDateTime;
        private final int deep;
        private final int light;
        private final List<SleepData> sleepData = new ArrayList<>();

        /** Times as "yyyy-MM-dd HH:mm:ss"; deep and light in minutes. */
        public SleepDetailsBean(String beginDateTime, String endDateTime, int deep, int light) {
            this.beginDateTime = beginDateTime;
            this.endDateTime = endDateTime;
            this.deep = deep;
            this.light = light;
        }

        public String getBeginDateTime() { return beginDateTime; }
        public String getEndDateTime() { return endDateTime; }
        public int getDeep() { return deep; }
        public int getLight() { return light; }
        public List<SleepData> getSleepData() { return sleepData; }

        /** A run of minutes in one state: 0 light, 1 deep, 2 awake. */
        public static class SleepData {
            private final int status;
            private final int minutes;

            public SleepData(int status, int minutes) {
                this.status = status;
                this.minutes = minutes;
            }

            public int getStatus() { return status; }
            public int getMinutes() { return minutes; }
        }
    }
}
