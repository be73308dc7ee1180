// Stand-in for the CRP watch SDK: answer to a free storage query.
package com.caltenex.ble.conn.callback;

public interface CRPAvailableStorageCallback {
    void onAvailableSize(int size);
}
