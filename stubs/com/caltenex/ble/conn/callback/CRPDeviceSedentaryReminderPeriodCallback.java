// Stand-in for the CRP watch SDK: answer to a sedentary period query.
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPSedentaryReminderPeriodInfo;

public interface CRPDeviceSedentaryReminderPeriodCallback {
    void onSedentaryReminderPeriod(CRPSedentaryReminderPeriodInfo info);
}
