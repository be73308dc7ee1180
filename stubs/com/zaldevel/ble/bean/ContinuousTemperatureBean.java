// Stand-in for the Zaldevel watch SDK: one day of temperature records.
package com.zaldevel.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class ContinuousTemperatureBean {
    public String date;
    public int temperatureFrequency;
    public List<Integer> temperatureData;
}
