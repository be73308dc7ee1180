// Stand-in for the CRP watch SDK: progress of a watch face sent to the watch.
package com.caltenex.ble.conn.listener;

public interface CRPWatchFaceTransListener extends CRPFileTransListener {
    void onInstallStateChange(boolean isInstalling);
}
