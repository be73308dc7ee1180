// Stand-in for the QC watch SDK: the screen time and face content setting.
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.req.BaseReqCmd;
import com.lanriren.ble.base.communication.req.DisplayTimeReq;

public class DisplayTimeRsp extends BaseRspCmd {
    private int displayTime;
    private int displayType;
    private int alpha;

    @Override
    public void read(BaseReqCmd req) {
        DisplayTimeReq setting = (DisplayTimeReq) req;
        displayTime = setting.displayTime;
        displayType = setting.displayType;
        alpha = setting.alpha;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getAlpha() {
        return alpha;
    }
}
