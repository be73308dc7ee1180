// Stand-in for the QC watch SDK: the do-not-disturb setting.
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.entity.StartEndTimeEntity;
import com.lanriren.ble.base.communication.req.BaseReqCmd;
import com.lanriren.ble.base.communication.req.DndReq;

public class DndRsp extends BaseRspCmd {
    private boolean enable;
    private StartEndTimeEntity dndEntity;

    @Override
    public void read(BaseReqCmd req) {
        enable = ((DndReq) req).enable;
        dndEntity = ((DndReq) req).time;
    }

    public boolean isEnable() {
        return enable;
    }

    public StartEndTimeEntity getDndEntity() {
        return dndEntity;
    }
}
