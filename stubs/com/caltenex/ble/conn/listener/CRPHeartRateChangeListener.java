// Stand-in for the CRP watch SDK: heart rate reported by the watch.
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPHistoryHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.type.CRPHistoryDynamicRateType;

import java.util.List;

public interface CRPHeartRateChangeListener {
    void onMeasuring(int heartRate);

    void onOnceMeasureComplete(int heartRate);

    void onHistoryHeartRate(List<CRPHistoryHeartRateInfo> list);

    void on24HourMeasureResult(CRPHeartRateInfo heartRateInfo);

    void onMeasureComplete(CRPHistoryDynamicRateType type, CRPHeartRateInfo heartRateInfo);

    void onMovementMeasureResult(List<CRPMovementHeartRateInfo> list);
}
