// Stand-in for the SN watch SDK: an action started on the watch (camera, find phone, music, call).
package com.dalvanex.blesdk.interfaces;

public interface OnDeviceEventListener {
    void onEvent(int eventID);
}
