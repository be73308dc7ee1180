// Stand-in for the HtSmart watch SDK: one packet of records from a sync.
package com.htsmart.wristband2.bean;

import java.util.ArrayList;
import java.util.List;

public class SyncDataRaw {

    private final int dataType;
    private final List<?> datas;
    private final WristbandConfig config;

    public SyncDataRaw(int dataType, List<?> datas, WristbandConfig config) {
        this.dataType = dataType;
        this.datas = new ArrayList<>(datas);
        this.config = config;
    }

    public int getDataType() {
        return dataType;
    }

    public List<?> getDatas() {
        return datas;
    }

    public WristbandConfig getConfig() {
        return config;
    }
}
