/*
 * Defines eighteen int constants numbered 1 to 18, with no gaps or repeats, each naming one sport
 * metric such as duration, calories, heart rate, elevation or position; the class holds no state
 * and has no methods.
 */
package com.lanriren.ble.base.communication.sport;

/**
 * The values are all distinct, so any one of them tells a metric apart from the rest, and a new
 * metric would take 19 to keep that true. Keys 15 to 18 name the same four values that a
 * SportLocation holds.
 */
public class SportPlusData {
        /** 运动开始时间 */
        public static final int start_time = 1;
        /** 运动持续时间 */
        public static final int duration = 2;
        /** 运动距离 */
        public static final int distance = 3;
        /** 运动消耗 */
        public static final int calories = 4;
        /** 平均速度 */
        public static final int speed_avg = 5;
        /** 最大速度 */
        public static final int speed_max = 6;
        /** 平均心率 */
        public static final int rate_avg = 7;
        /** 最小心率 */
        public static final int rate_min = 8;
        /** 最大心率 */
        public static final int rate_max = 9;
        /** 累计海拔 */
        public static final int elevation = 10;
        /** 累计爬坡 */
        public static final int uphill = 11;
        /** 累计下坡 */
        public static final int downhill = 12;
        /** 累计步频 */
        public static final int step_rate = 13;
        /** 运动总数 */
        public static final int sport_count = 14;
        /** 经度 */
        public static final int longitude = 15;
        /** 纬度 */
        public static final int latitude = 16;
        /** 实时心率 */
        public static final int rate_real = 17;
        /** 实时速度 */
        public static final int speed_real = 18;

}
