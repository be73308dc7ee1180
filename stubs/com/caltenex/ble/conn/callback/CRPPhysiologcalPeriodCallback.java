// Stand-in for the CRP watch SDK: answer to a female cycle query.
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPPhysiologcalPeriodInfo;

public interface CRPPhysiologcalPeriodCallback {
    void onPhysiologcalPeriod(CRPPhysiologcalPeriodInfo info);
}
