// Stand-in for the CRP watch SDK: steps of one day in slots of timeInterval minutes (dateType 0 today, 1 last week, 2 yesterday).
package com.caltenex.ble.conn.bean;

import java.util.List;

public class CRPStepsCategoryInfo {
    private final int dateType;
    private final int timeInterval;
    private final List<Integer> stepsList;

    public CRPStepsCategoryInfo(int dateType, int timeInterval, List<Integer> stepsList) {
        this.dateType = dateType;
        this.timeInterval = timeInterval;
        this.stepsList = stepsList;
    }

    public int getDateType() { return dateType; }
    public int getTimeInterval() { return timeInterval; }
    public List<Integer> getStepsList() { return stepsList; }
}
