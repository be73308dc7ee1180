// Stand-in for the CRP watch SDK: answer to a time window query (type 1 do not disturb, 2 raise-to-wake).
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;

public interface CRPDevicePeriodTimeCallback {
    void onPeriodTime(int type, CRPPeriodTimeInfo info);
}
