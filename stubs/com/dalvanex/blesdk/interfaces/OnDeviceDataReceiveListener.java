// Stand-in for the SN watch SDK: data the watch sends, with its event code.
package com.dalvanex.blesdk.interfaces;

public interface OnDeviceDataReceiveListener {
    void onDataReceive(int eventID, Object... objects);
}
