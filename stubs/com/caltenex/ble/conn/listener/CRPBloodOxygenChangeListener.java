// Stand-in for the CRP watch SDK: blood oxygen reported by the watch.
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPBloodOxygenInfo;
import com.caltenex.ble.conn.bean.CRPHistoryBloodOxygenInfo;

import java.util.List;

public interface CRPBloodOxygenChangeListener {
    void onContinueState(boolean state);

    void onTimingMeasure(int interval);

    void onBloodOxygen(int bloodOxygen);

    void onHistoryBloodOxygen(List<CRPHistoryBloodOxygenInfo> list);

    void onContinueBloodOxygen(CRPBloodOxygenInfo info);
}
