// Stand-in for the QC watch SDK: the watch's blood oxygen record of one day, one value per hour.
package com.lanriren.ble.base.communication.bigData;

import java.util.List;

public class BloodOxygenEntity {
    private final String dateStr;
    private final List<Integer> minArray;

    /** dateStr is yyyy-MM-dd. */
    public BloodOxygenEntity(String dateStr, List<Integer> minArray) {
        this.dateStr = dateStr;
        this.minArray = minArray;
    }

    public String getDateStr() {
        return dateStr;
    }

    public List<Integer> getMinArray() {
        return minArray;
    }
}
