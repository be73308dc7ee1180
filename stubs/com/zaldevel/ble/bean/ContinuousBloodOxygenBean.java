// Stand-in for the Zaldevel watch SDK: one day of blood oxygen records.
package com.zaldevel.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class ContinuousBloodOxygenBean {
    public String date;
    public int bloodOxygenFrequency;
    public List<Integer> bloodOxygenData;
}
