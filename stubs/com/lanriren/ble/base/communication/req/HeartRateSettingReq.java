// Stand-in for the QC watch SDK: the automatic heart rate setting.
package com.lanriren.ble.base.communication.req;

public class HeartRateSettingReq extends BaseReqCmd {
    public final boolean enable;

    private HeartRateSettingReq(boolean read, boolean enable) {
        this.read = read;
        this.enable = enable;
    }

    public static HeartRateSettingReq getReadInstance() {
        return new HeartRateSettingReq(true, false);
    }

    public static HeartRateSettingReq getWriteInstance(boolean enable) {
        return new HeartRateSettingReq(false, enable);
    }
}
