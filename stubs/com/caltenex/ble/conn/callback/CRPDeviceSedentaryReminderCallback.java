// Stand-in for the CRP watch SDK: answer to a sedentary reminder query.
package com.caltenex.ble.conn.callback;

public interface CRPDeviceSedentaryReminderCallback {
    void onSedentaryReminder(boolean enabled);
}
