// Stand-in for the QC watch SDK: the automatic blood pressure setting.
package com.lanriren.ble.base.communication.req;

import com.lanriren.ble.base.communication.entity.StartEndTimeEntity;

public class BpSettingReq extends BaseReqCmd {
    public final boolean enable;
    public final StartEndTimeEntity time;
    public final int multiple;

    private BpSettingReq(boolean read, boolean enable, StartEndTimeEntity time, int multiple) {
        this.read = read;
        this.enable = enable;
        this.time = time;
        this.multiple = multiple;
    }

    public static BpSettingReq getReadInstance() {
        return new BpSettingReq(true, false, null, 0);
    }

    public static BpSettingReq getWriteInstance(boolean enable, StartEndTimeEntity time, int multiple) {
        return new BpSettingReq(false, enable, time, multiple);
    }
}
