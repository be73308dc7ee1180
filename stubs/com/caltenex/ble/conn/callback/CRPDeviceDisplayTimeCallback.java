// Stand-in for the CRP watch SDK: answer to a display time query.
package com.caltenex.ble.conn.callback;

public interface CRPDeviceDisplayTimeCallback {
    void onDisplayTime(int secondTime);

    void onSupportAlwayOn(boolean supported);
}
