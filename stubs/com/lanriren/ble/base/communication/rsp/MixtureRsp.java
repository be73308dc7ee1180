// Stand-in for the QC watch SDK: an answer that parses the setting's bytes.
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.req.BaseReqCmd;

public abstract class MixtureRsp extends BaseRspCmd {
    @Override
    public void read(BaseReqCmd req) {
        readSubData(req.getSubData());
    }

    protected abstract void readSubData(byte[] data);
}
