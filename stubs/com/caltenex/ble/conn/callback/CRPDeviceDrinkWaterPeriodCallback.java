// Stand-in for the CRP watch SDK: answer to a drink water reminder query.
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPDrinkWaterPeriodInfo;

public interface CRPDeviceDrinkWaterPeriodCallback {
    void onDrinkWaterPeriod(CRPDrinkWaterPeriodInfo info);
}
