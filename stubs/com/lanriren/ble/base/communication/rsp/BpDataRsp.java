// Stand-in for the QC watch SDK: one blood pressure record from CommandHandle.bloodPressures; null after the last.
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.entity.BpDataEntity;
import com.lanriren.ble.base.communication.req.BaseReqCmd;
import com.lanriren.ble.base.communication.req.SimpleKeyReq;

import java.util.List;

public class BpDataRsp extends BaseRspCmd {
    /** The record the watch sends next; a new read starts from the first. */
    private static int next;

    private BpDataEntity bpDataEntity;

    @Override
    public void read(BaseReqCmd req) {
        synchronized (BpDataRsp.class) {
            if (req instanceof SimpleKeyReq) next = 0;
            List<BpDataEntity> records = CommandHandle.bloodPressures;
            bpDataEntity = (next < records.size()) ? records.get(next++) : null;
        }
    }

    public BpDataEntity getBpDataEntity() {
        return bpDataEntity;
    }
}
