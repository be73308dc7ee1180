// Stand-in for the Zaldevel watch SDK: the bind reply with the watch's details.
package com.zaldevel.ble.callback;
import com.zaldevel.ble.bean.*;
import java.util.List;

public interface BindDeviceStateCallBack {
    void onDeviceInfo(BindDeviceBean bean);
}
