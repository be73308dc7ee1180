// Stand-in for the CRP watch SDK: sleep reported by the watch.
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.type.CRPHistoryDay;

public interface CRPSleepChangeListener {
    void onSleepChange(CRPSleepInfo sleepInfo);

    void onHistorySleepChange(CRPHistoryDay timeType, CRPSleepInfo sleepInfo);
}
