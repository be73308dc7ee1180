// Stand-in for the HtSmart watch SDK: a record the watch reports; one night of sleep items.
package com.htsmart.wristband2.bean.data;

import java.util.List;

public class SleepData {

    private final List<SleepItemData> items;

    public SleepData(List<SleepItemData> items) {
        this.items = items;
    }

    public List<SleepItemData> getItems() {
        return items;
    }
}
