// Stand-in for the QC watch SDK: find-phone started (1) or stopped (2) on the watch.
package com.lanriren.ble.base.communication.rsp;

public class FindPhoneRsp extends BaseRspCmd {
    private final int switchStatue;

    public FindPhoneRsp(int switchStatue) {
        this.switchStatue = switchStatue;
    }

    public int getSwitchStatue() {
        return switchStatue;
    }
}
