// Stand-in for the QC watch SDK: the automatic blood pressure setting.
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.req.BaseReqCmd;
import com.lanriren.ble.base.communication.req.BpSettingReq;

public class BpSettingRsp extends BaseRspCmd {
    private boolean enable;
    private int multiple;

    @Override
    public void read(BaseReqCmd req) {
        enable = ((BpSettingReq) req).enable;
        multiple = ((BpSettingReq) req).multiple;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getMultiple() {
        return multiple;
    }
}
