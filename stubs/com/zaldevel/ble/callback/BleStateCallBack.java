// Stand-in for the Zaldevel watch SDK: connection state reports (0 disconnected, 1 connecting, 2 connected, 3 disconnecting, 4 time out).
package com.zaldevel.ble.callback;

public interface BleStateCallBack {
    void onConnectState(int state);
}
