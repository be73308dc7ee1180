// Stand-in for the CRP watch SDK: answer to a watch face delete.
package com.caltenex.ble.conn.callback;

public interface CRPWatchFaceDeleteCallback {
    void onComplete();

    void onError();
}
