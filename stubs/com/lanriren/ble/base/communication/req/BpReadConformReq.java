// Stand-in for the QC watch SDK: asks the watch for its next blood pressure record.
package com.lanriren.ble.base.communication.req;

public class BpReadConformReq extends BaseReqCmd {
    public final boolean next;

    public BpReadConformReq(boolean next) {
        this.key = 13;
        this.next = next;
    }
}
