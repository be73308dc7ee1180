// Stand-in for the CRP watch SDK: camera button on the watch.
package com.caltenex.ble.conn.listener;

public interface CRPCameraOperationListener {
    void onTakePhoto();
}
