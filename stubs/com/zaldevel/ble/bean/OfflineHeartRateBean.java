// Stand-in for the Zaldevel watch SDK: single heart rate measurements.
package com.zaldevel.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class OfflineHeartRateBean {
    public List<MeasureData> list;

    public static class MeasureData {
        public long measureTimestamp;
        public int measureData;
    }
}
