// Stand-in for the QC watch SDK: the watch's alarm list.
package com.lanriren.ble.base.communication.bigData;

import java.util.ArrayList;
import java.util.List;

public class AlarmNewEntity {
    private int total;
    private List<AlarmBean> data = new ArrayList<>();

    public List<AlarmBean> getData() {
        return data;
    }

    public void setData(List<AlarmBean> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "total=" + total + " " + data;
    }

    public static class AlarmBean {
        private int min;
        private int repeatAndEnable;
        private String content;
        private int alarmLength;

        public int getMin() {
            return min;
        }

        /** Minutes since midnight. */
        public void setMin(int min) {
            this.min = min;
        }

        public int getRepeatAndEnable() {
            return repeatAndEnable;
        }

        public void setRepeatAndEnable(int repeatAndEnable) {
            this.repeatAndEnable = repeatAndEnable;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setAlarmLength(int alarmLength) {
            this.alarmLength = alarmLength;
        }

        @Override
        public String toString() {
            return "min=" + min + " repeatAndEnable=" + repeatAndEnable + " content=" + content + " length=" + alarmLength;
        }
    }
}
