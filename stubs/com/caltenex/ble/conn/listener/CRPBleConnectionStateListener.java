// Stand-in for the CRP watch SDK: connection state listener (0 disconnected, 1 connecting, 2 connected).
package com.caltenex.ble.conn.listener;

public interface CRPBleConnectionStateListener {
    void onConnectionStateChange(int newState);
}
