// Stand-in for the SN watch SDK: told whether a command reached the watch.
package com.dalvanex.blesdk.interfaces;

public interface OnDeviceCommStatusListener {
    void onResponse(boolean success);
}
