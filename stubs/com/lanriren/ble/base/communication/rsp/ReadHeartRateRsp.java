// Stand-in for the QC watch SDK: the heart rates of a day (one sample per 5 minutes), from CommandHandle.heartRates.
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.req.BaseReqCmd;
import com.lanriren.ble.base.communication.req.ReadHeartRateReq;

public class ReadHeartRateRsp extends BaseRspCmd {
    private long mUtcTime;
    private byte[] mHeartRateArray;

    public ReadHeartRateRsp() {
    }

    /** A day's record: utcTime in epoch seconds within the day. */
    public ReadHeartRateRsp(long utcTime, byte[] heartRates) {
        mUtcTime = utcTime;
        mHeartRateArray = heartRates;
    }

    @Override
    public void read(BaseReqCmd req) {
        mUtcTime = ((ReadHeartRateReq) req).time;
        for (ReadHeartRateRsp day : CommandHandle.heartRates) {
            if (day.mUtcTime >= mUtcTime && day.mUtcTime < mUtcTime + 86400) {
                mHeartRateArray = day.mHeartRateArray;
                return;
            }
        }
    }

    public long getmUtcTime() {
        return mUtcTime;
    }

    public byte[] getmHeartRateArray() {
        return mHeartRateArray;
    }
}
