// Stand-in for the CRP watch SDK: heart rates of one day in slots of timeInterval minutes.
package com.caltenex.ble.conn.bean;

import com.caltenex.ble.conn.type.CRPHistoryDay;

import java.util.List;

public class CRPHeartRateInfo {
    private final CRPHistoryDay historyDay;
    private final int timeInterval;
    private final List<Integer> heartRateList;

    public CRPHeartRateInfo(CRPHistoryDay historyDay, int timeInterval, List<Integer> heartRateList) {
        this.historyDay = historyDay;
        this.timeInterval = timeInterval;
        this.heartRateList = heartRateList;
    }

    public CRPHistoryDay getHistoryDay() { return historyDay; }
    public int getTimeInterval() { return timeInterval; }
    public List<Integer> getHeartRateList() { return heartRateList; }
}
