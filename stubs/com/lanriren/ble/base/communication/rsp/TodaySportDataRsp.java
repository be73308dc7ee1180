// Stand-in for the QC watch SDK: today's totals, summed from CommandHandle.stepDetails.
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.entity.BleStepDetails;
import com.lanriren.ble.base.communication.entity.BleStepTotal;
import com.lanriren.ble.base.communication.req.BaseReqCmd;

import java.util.Calendar;

public class TodaySportDataRsp extends BaseRspCmd {
    private BleStepTotal sportTotal;

    @Override
    public void read(BaseReqCmd req) {
        Calendar today = Calendar.getInstance();
        int steps = 0, distance = 0, calorie = 0;
        for (BleStepDetails details : CommandHandle.stepDetails) {
            if (details.getYear() == today.get(Calendar.YEAR) && details.getMonth() == today.get(Calendar.MONTH) + 1
                    && details.getDay() == today.get(Calendar.DAY_OF_MONTH)) {
                steps += details.getWalkSteps();
                distance += details.getDistance();
                calorie += details.getCalorie();
            }
        }
        sportTotal = new BleStepTotal(steps, distance, calorie);
    }

    public BleStepTotal getSportTotal() {
        return sportTotal;
    }
}
