// Stand-in for the Zaldevel watch SDK: one day of heart rate records.
package com.zaldevel.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class ContinuousHeartRateBean {
    public String date;
    public int continuousHeartRateFrequency;
    public List<Integer> heartRateData;
}
