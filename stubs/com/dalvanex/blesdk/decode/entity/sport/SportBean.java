// Stand-in for the SN watch SDK: step, distance and calorie history.
package com.dalvanex.blesdk.decode.entity.sport;

import java.util.ArrayList;
import java.util.List;

public class SportBean {
    private final List<StepBean> steps = new ArrayList<>();
    private final List<DistanceBean> distances = new ArrayList<>();
    private final List<CalorieBean> calories = new ArrayList<>();

    public List<StepBean> getSteps() { return steps; }
    public List<DistanceBean> getDistances() { return distances; }
    public List<CalorieBean> getCalories() { return calories; }

    /** A value at a time ("yyyy-MM-dd HH:mm:ss"). */
    public static class Item {
        private final String dateTime;
        private final int value;

        public Item(String dateTime, int value) {
            this.dateTime = dateTime;
            this.value = value;
        }

        public String getDateTime() { return dateTime; }
        public int getValue() { return value; }
    }

    public static class StepBean extends Item {
        public StepBean(String dateTime, int value) { super(dateTime, value); }
    }

    public static class DistanceBean extends Item {
        public DistanceBean(String dateTime, int value) { super(dateTime, value); }
    }

    public static class CalorieBean extends Item {
        public CalorieBean(String dateTime, int value) { super(dateTime, value); }
    }
}
