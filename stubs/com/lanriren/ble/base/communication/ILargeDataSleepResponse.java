// Stand-in for the QC watch SDK: receives the watch's sleep records, then null at the end.
package com.lanriren.ble.base.communication;

import com.lanriren.ble.base.bean.SleepDisplay;

public interface ILargeDataSleepResponse {
    void sleepData(SleepDisplay sleepDisplay);
}
