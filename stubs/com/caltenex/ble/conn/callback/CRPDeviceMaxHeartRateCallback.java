// Stand-in for the CRP watch SDK: answer to a heart rate alarm query.
package com.caltenex.ble.conn.callback;

public interface CRPDeviceMaxHeartRateCallback {
    void onMaxHeartRate(int heartRate, boolean enabled);
}
