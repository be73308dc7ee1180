// Stand-in for the QC watch SDK: the battery level.
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.req.BaseReqCmd;

public class BatteryRsp extends BaseRspCmd {
    private int batteryValue;

    @Override
    public void read(BaseReqCmd req) {
        batteryValue = CommandHandle.battery;
    }

    public int getBatteryValue() {
        return batteryValue;
    }
}
