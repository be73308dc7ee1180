// Stand-in for the QC watch SDK: the quarter-hour records of a day, from CommandHandle.stepDetails.
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.entity.BleStepDetails;
import com.lanriren.ble.base.communication.req.BaseReqCmd;
import com.lanriren.ble.base.communication.req.ReadDetailSportDataReq;

import java.util.ArrayList;
import java.util.Calendar;

public class ReadDetailSportDataRsp extends BaseRspCmd {
    private final ArrayList<BleStepDetails> bleStepDetailses = new ArrayList<>();

    @Override
    public void read(BaseReqCmd req) {
        ReadDetailSportDataReq request = (ReadDetailSportDataReq) req;
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -request.dayOffset);
        for (BleStepDetails details : CommandHandle.stepDetails) {
            if (details.getYear() == day.get(Calendar.YEAR) && details.getMonth() == day.get(Calendar.MONTH) + 1
                    && details.getDay() == day.get(Calendar.DAY_OF_MONTH)
                    && details.getTimeIndex() >= request.startIndex && details.getTimeIndex() <= request.endIndex) {
                bleStepDetailses.add(details);
            }
        }
    }

    public ArrayList<BleStepDetails> getBleStepDetailses() {
        return bleStepDetailses;
    }
}
