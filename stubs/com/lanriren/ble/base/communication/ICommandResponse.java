// Stand-in for the QC watch SDK: receives the watch's answer to a command.
package com.lanriren.ble.base.communication;

import com.lanriren.ble.base.communication.rsp.BaseRspCmd;

public interface ICommandResponse<T extends BaseRspCmd> {
    void onDataResponse(T response);
}
