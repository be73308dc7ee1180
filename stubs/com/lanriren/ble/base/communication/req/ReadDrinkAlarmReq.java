// Stand-in for the QC watch SDK: reads a drink reminder.
package com.lanriren.ble.base.communication.req;

public class ReadDrinkAlarmReq extends BaseReqCmd {
    public final int index;

    public ReadDrinkAlarmReq(int index) {
        this.index = index;
    }
}
