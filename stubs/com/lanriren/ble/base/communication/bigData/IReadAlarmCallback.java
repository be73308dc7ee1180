// Stand-in for the QC watch SDK: receives the watch's alarm list.
package com.lanriren.ble.base.communication.bigData;

public interface IReadAlarmCallback {
    void readAlarm(AlarmNewEntity entity);
}
