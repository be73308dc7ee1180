// Stand-in for the QC watch SDK: sets the watch's clock; the watch answers with what it supports.
package com.lanriren.ble.base.communication.req;

public class SetTimeReq extends BaseReqCmd {
    public final int mode;
    public final long time = System.currentTimeMillis();

    public SetTimeReq(int mode) {
        this.key = 1;
        this.mode = mode;
    }
}
