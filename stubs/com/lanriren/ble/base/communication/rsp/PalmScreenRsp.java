// Stand-in for the QC watch SDK: the wrist-raise screen setting.
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.req.BaseReqCmd;
import com.lanriren.ble.base.communication.req.PalmScreenReq;

public class PalmScreenRsp extends BaseRspCmd {
    private boolean enable;
    private boolean left;

    @Override
    public void read(BaseReqCmd req) {
        enable = ((PalmScreenReq) req).enable;
        left = ((PalmScreenReq) req).left;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isLeft() {
        return left;
    }
}
