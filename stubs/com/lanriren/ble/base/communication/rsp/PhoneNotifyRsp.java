// Stand-in for the QC watch SDK: a call answered on the watch.
package com.lanriren.ble.base.communication.rsp;

public class PhoneNotifyRsp extends BaseRspCmd {
    private final boolean reject;

    public PhoneNotifyRsp(boolean reject) {
        this.reject = reject;
    }

    public boolean isReject() {
        return reject;
    }
}
