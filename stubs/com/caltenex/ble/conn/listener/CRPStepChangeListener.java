// Stand-in for the CRP watch SDK: step summaries reported by the watch.
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.type.CRPHistoryDay;

public interface CRPStepChangeListener {
    void onStepChange(CRPStepInfo stepInfo);

    void onHistoryStepChange(CRPHistoryDay timeType, CRPStepInfo stepInfo);
}
