// Stand-in for the QC watch SDK: reads the quarter-hour records of a day (0 = today).
package com.lanriren.ble.base.communication.req;

public class ReadDetailSportDataReq extends BaseReqCmd {
    public final int dayOffset;
    public final int startIndex;
    public final int endIndex;

    public ReadDetailSportDataReq(int dayOffset, int startIndex, int endIndex) {
        this.dayOffset = dayOffset;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
