// Stand-in for the Zaldevel watch SDK: whether the watch is ready for a large file.
package com.zaldevel.ble.callback;

public interface DeviceLargeFileStatusListener {
    void onSuccess(int state, String msg);

    void timeOut();
}
