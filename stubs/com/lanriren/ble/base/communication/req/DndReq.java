// Stand-in for the QC watch SDK: the do-not-disturb setting.
package com.lanriren.ble.base.communication.req;

import com.lanriren.ble.base.communication.entity.StartEndTimeEntity;

public class DndReq extends BaseReqCmd {
    public final boolean enable;
    public final StartEndTimeEntity time;

    private DndReq(boolean read, boolean enable, StartEndTimeEntity time) {
        this.read = read;
        this.enable = enable;
        this.time = time;
    }

    public static DndReq getReadInstance() {
        return new DndReq(true, false, null);
    }

    public static DndReq getWriteInstance(boolean enable, StartEndTimeEntity time) {
        return new DndReq(false, enable, time);
    }
}
