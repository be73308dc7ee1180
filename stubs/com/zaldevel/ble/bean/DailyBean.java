// Stand-in for the Zaldevel watch SDK: one day of activity records at fixed minute intervals.
package com.zaldevel.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class DailyBean {
    public String date;
    public int stepsFrequency;
    public List<Integer> stepsData;
    public int distanceFrequency;
    public List<Integer> distanceData;
    public int calorieFrequency;
    public List<Integer> calorieData;
}
