// Stand-in for the QC watch SDK: reads the heart rates of the day that starts at time (epoch seconds).
package com.lanriren.ble.base.communication.req;

public class ReadHeartRateReq extends BaseReqCmd {
    public final long time;

    public ReadHeartRateReq(long time) {
        this.time = time;
    }
}
