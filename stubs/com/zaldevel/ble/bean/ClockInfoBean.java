// Stand-in for the Zaldevel watch SDK: one alarm.
package com.zaldevel.ble.bean;

public class ClockInfoBean {
    public int id;
    public DataBean data;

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
