// Stand-in for the Zaldevel watch SDK: live readings.
package com.zaldevel.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class RealTimeBean {
    public String steps;
    public String distance;
    public String calories;
    public String heartRate;
    public String bloodOxygen;
    public String effectiveStanding;
    public String activityDuration;
    public String sleepDuration;
    public String effectiveStandingHour;
    public DeviceBatteryInfo batteryInfo;
    public PhysiologicalCycleBean physiologicalCycle;
    public String HBAData;
    public String pressure;
    public String todayWalkCalorie;
    public List<String> todayWalkCalorieHourlyData;
    public String todaySportCalorie;
    public List<String> todaySportCalorieHourlyData;
    public List<String> stepsData;
    public List<String> distanceData;
    public List<String> calorieData;

    public static class DeviceBatteryInfo {
        public String capacity;
        public String chargeStatus;
    }
}
