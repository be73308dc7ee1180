// Stand-in for the QC watch SDK: a command that is only its key.
package com.lanriren.ble.base.communication.req;

public class SimpleKeyReq extends BaseReqCmd {
    public SimpleKeyReq(byte key) {
        this.key = key & 0xff;
    }

    @Override
    public String toString() {
        return "SimpleKeyReq key=" + key;
    }
}
