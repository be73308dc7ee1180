// Stand-in for the QC watch SDK: the watch's camera screen event (1 opened, 2 take a photo, 3 closed).
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.req.BaseReqCmd;
import com.lanriren.ble.base.communication.req.CameraReq;

public class CameraNotifyRsp extends BaseRspCmd {
    private int action;

    public CameraNotifyRsp() {
    }

    public CameraNotifyRsp(int action) {
        this.action = action;
    }

    /** Opening the camera screen (4) opens it, closing it (6) closes it. */
    @Override
    public void read(BaseReqCmd req) {
        int request = ((CameraReq) req).action;
        action = (request == 4) ? 1 : (request == 6) ? 3 : 0;
    }

    public int getAction() {
        return action;
    }
}
