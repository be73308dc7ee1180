// Stand-in for the QC watch SDK: the screen time and face content setting.
package com.lanriren.ble.base.communication.req;

public class DisplayTimeReq extends BaseReqCmd {
    public final int displayTime;
    public final int displayType;
    public final int alpha;

    private DisplayTimeReq(boolean read, int displayTime, int displayType, int alpha) {
        this.read = read;
        this.displayTime = displayTime;
        this.displayType = displayType;
        this.alpha = alpha;
    }

    public static DisplayTimeReq getReadInstance() {
        return new DisplayTimeReq(true, 0, 0, 0);
    }

    public static DisplayTimeReq getWriteInstance(int displayTime, int displayType, int alpha) {
        return new DisplayTimeReq(false, displayTime, displayType, alpha);
    }
}
