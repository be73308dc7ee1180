// Stand-in for the QC watch SDK: the wrist-raise screen setting.
package com.lanriren.ble.base.communication.req;

public class PalmScreenReq extends BaseReqCmd {
    public final boolean enable;
    public final boolean left;

    private PalmScreenReq(boolean read, boolean enable, boolean left) {
        this.read = read;
        this.enable = enable;
        this.left = left;
    }

    public static PalmScreenReq getReadInstance() {
        return new PalmScreenReq(true, false, false);
    }

    public static PalmScreenReq getWriteInstance(boolean enable, boolean left) {
        return new PalmScreenReq(false, enable, left);
    }
}
