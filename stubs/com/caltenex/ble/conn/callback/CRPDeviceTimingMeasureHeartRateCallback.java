// Stand-in for the CRP watch SDK: answer to an automatic heart rate query.
package com.caltenex.ble.conn.callback;

public interface CRPDeviceTimingMeasureHeartRateCallback {
    void onTimingMeasure(int interval);
}
