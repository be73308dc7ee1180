// Stand-in for the QC watch SDK: the watch's answer to a command.
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.req.BaseReqCmd;

public abstract class BaseRspCmd {
    /** 0: the watch took the command, as the stand-in watch always does. */
    public int getStatus() {
        return 0;
    }

    /** Fills the answer from the command or, for a read, from the setting's last write. */
    public void read(BaseReqCmd req) {
    }
}
