// Stand-in for the Zaldevel watch SDK: whether the watch is bound.
package com.zaldevel.ble.callback;

public interface RequestDeviceBindStateCallBack {
    void onBindState(boolean isBound);
}
