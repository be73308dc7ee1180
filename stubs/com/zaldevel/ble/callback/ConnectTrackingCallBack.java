// Stand-in for the Zaldevel watch SDK: steps of a connection attempt.
package com.zaldevel.ble.callback;

public interface ConnectTrackingCallBack {
    enum ConnectTrackingState { SUCCESS, FAILED }

    void onStartConnect();

    void onConnectState(ConnectTrackingState state, String msg);

    void onStartDiscoverServices();

    void onDiscoverServicesState(ConnectTrackingState state, String msg);

    void onStartEnableService();

    void onEnableState(ConnectTrackingState state, String msg);

    void onStartMTU();

    void onMTUState(ConnectTrackingState state, String msg);

    void onAbnormalDisconnection(String msg);
}
