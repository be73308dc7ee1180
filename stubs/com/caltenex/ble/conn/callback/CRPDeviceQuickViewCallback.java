// Stand-in for the CRP watch SDK: answer to a raise-to-wake query.
package com.caltenex.ble.conn.callback;

public interface CRPDeviceQuickViewCallback {
    void onQuickView(boolean enabled);
}
