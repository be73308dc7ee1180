// Stand-in for the Zaldevel watch SDK: one day of standing records.
package com.zaldevel.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class EffectiveStandingBean {
    public String date;
    public int effectiveStandingFrequency;
    public List<Integer> effectiveStandingData;
}
