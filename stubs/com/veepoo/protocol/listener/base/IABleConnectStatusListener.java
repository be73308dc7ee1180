// Stand-in for the Veepoo watch SDK: told when the watch's connection state changes.
package com.veepoo.protocol.listener.base;

public interface IABleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
