// Stand-in for the Zaldevel watch SDK: single blood oxygen measurements.
package com.zaldevel.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class OfflineBloodOxygenBean {
    public List<MeasureData> list;

    public static class MeasureData {
        public long measureTimestamp;
        public int measureData;
    }
}
