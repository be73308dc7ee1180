// Stand-in for the QC watch SDK: a music button pressed on the watch.
package com.lanriren.ble.base.communication.rsp;

public class MusicCommandRsp extends BaseRspCmd {
    private final int action;

    public MusicCommandRsp(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
