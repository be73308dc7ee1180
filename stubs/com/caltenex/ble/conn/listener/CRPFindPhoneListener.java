// Stand-in for the CRP watch SDK: find-phone requests from the watch.
package com.caltenex.ble.conn.listener;

public interface CRPFindPhoneListener {
    void onFindPhone();

    void onFindPhoneComplete();
}
