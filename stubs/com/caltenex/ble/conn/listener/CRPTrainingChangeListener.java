// Stand-in for the CRP watch SDK: trainings reported by the watch.
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPHistoryTrainingInfo;
import com.caltenex.ble.conn.bean.CRPTrainingInfo;

import java.util.List;

public interface CRPTrainingChangeListener {
    void onHistoryTrainingChange(List<CRPHistoryTrainingInfo> list);

    void onTrainingChange(CRPTrainingInfo trainingInfo);
}
