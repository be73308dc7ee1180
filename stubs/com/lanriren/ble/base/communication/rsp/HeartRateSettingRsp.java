// Stand-in for the QC watch SDK: the automatic heart rate setting.
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.req.BaseReqCmd;
import com.lanriren.ble.base.communication.req.HeartRateSettingReq;

public class HeartRateSettingRsp extends BaseRspCmd {
    private boolean enable;

    @Override
    public void read(BaseReqCmd req) {
        enable = ((HeartRateSettingReq) req).enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
