// Stand-in for the Zaldevel watch SDK: one alarm.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class ClockInfoBean {
    public int id;
    public DataBean data;

    public ClockInfoBean(SettingMenuProtos.SEClockInfo p) {
        this(p.getId(), new DataBean(new SettingTimeBean(p.getData().getTime()), p.getData().getIsMonday(), p.getData().getIsTuesday(),
                p.getData().getIsWednesday(), p.getData().getIsThursday(), p.getData().getIsFriday(), p.getData().getIsSaturday(),
                p.getData().getIsSunday(), p.getData().getIsEnable(), p.getData().getClockName()));
    }

    public ClockInfoBean(int id, DataBean data) {
        this.id = id;
        this.data = data;
    }

    public static class DataBean {
        public SettingTimeBean time;
        public boolean isMonday;
        public boolean isTuesday;
        public boolean isWednesday;
        public boolean isThursday;
        public boolean isFriday;
        public boolean isSaturday;
        public boolean isSunday;
        public boolean isEnable;
        public String clockName;
        public int clockLabel;
        public int weekDays;

        public DataBean(SettingTimeBean time, boolean isMonday, boolean isTuesday, boolean isWednesday, boolean isThursday,
                        boolean isFriday, boolean isSaturday, boolean isSunday, boolean isEnable, String clockName) {
            this.time = time;
            this.isMonday = isMonday;
            this.isTuesday = isTuesday;
            this.isWednesday = isWednesday;
            this.isThursday = isThursday;
            this.isFriday = isFriday;
            this.isSaturday = isSaturday;
            this.isSunday = isSunday;
            this.isEnable = isEnable;
            this.clockName = clockName;
            boolean[] days = {isMonday, isTuesday, isWednesday, isThursday, isFriday, isSaturday, isSunday};
            for (int i = 0; i < days.length; i++) {
                if (days[i]) {
                    weekDays |= 1 << i;
                }
            }
        }
    }
}
