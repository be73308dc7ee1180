// Stand-in for the CRP watch SDK: blood pressure reported by the watch.
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPBloodPressureInfo;
import com.caltenex.ble.conn.bean.CRPHistoryBloodPressureInfo;

import java.util.List;

public interface CRPBloodPressureChangeListener {
    void onContinueState(boolean state);

    void onBloodPressureChange(int sbp, int dbp);

    void onHistoryBloodPressure(List<CRPHistoryBloodPressureInfo> list);

    void onContinueBloodPressure(CRPBloodPressureInfo info);
}
