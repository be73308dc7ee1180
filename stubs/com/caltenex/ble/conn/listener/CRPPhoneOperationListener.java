// Stand-in for the CRP watch SDK: media and call buttons on the watch.
package com.caltenex.ble.conn.listener;

public interface CRPPhoneOperationListener {
    void onOperationChange(int type);
}
