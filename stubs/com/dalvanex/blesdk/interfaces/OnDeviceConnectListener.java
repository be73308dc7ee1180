// Stand-in for the SN watch SDK: connection events of one connect call.
package com.dalvanex.blesdk.interfaces;

public interface OnDeviceConnectListener {
    void onConnected();

    void onNotifyEnable();

    void onDisconnected();

    void onFailed(int errorType);
}
