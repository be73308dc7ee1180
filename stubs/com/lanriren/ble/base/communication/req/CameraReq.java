// Stand-in for the QC watch SDK: opens (4) or closes (6) the watch's camera screen.
package com.lanriren.ble.base.communication.req;

public class CameraReq extends BaseReqCmd {
    public final int action;

    public CameraReq(byte action) {
        this.key = 2;
        this.action = action;
    }
}
