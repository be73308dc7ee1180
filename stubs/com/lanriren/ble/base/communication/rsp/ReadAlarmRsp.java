// Stand-in for the QC watch SDK: a drink reminder.
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.entity.AlarmEntity;

public class ReadAlarmRsp extends BaseRspCmd {
    private final AlarmEntity alarmEntity = new AlarmEntity();

    public AlarmEntity getAlarmEntity() {
        return alarmEntity;
    }
}
