// Stand-in for the Veepoo watch SDK: receives the sleep records of a sync.
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.SleepData;

public interface ISleepDataListener {
    void onSleepDataChange(SleepData sleepData);

    void onSleepProgress(float progress);

    void onSleepProgressDetail(String day, int sleepPacketSize);

    void onReadSleepComplete();
}
