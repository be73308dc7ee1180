// Stand-in for the CRP watch SDK: the sleep of one night as periods (minutes of the day, type 0 awake, 1 light, 2 deep).
package com.caltenex.ble.conn.bean;

import java.util.List;

public class CRPSleepInfo {
    private final List<DetailBean> details;

    public CRPSleepInfo(List<DetailBean> details) {
        this.details = details;
    }

    public List<DetailBean> getDetails() { return details; }

    public static class DetailBean {
        private final int type;
        private int startTime;
        private int endTime;

        public DetailBean(int type, int startTime, int endTime) {
            this.type = type;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public int getType() { return type; }
        public int getStartTime() { return startTime; }
        public void setStartTime(int startTime) { this.startTime = startTime; }
        public int getEndTime() { return endTime; }
        public void setEndTime(int endTime) { this.endTime = endTime; }
    }
}
