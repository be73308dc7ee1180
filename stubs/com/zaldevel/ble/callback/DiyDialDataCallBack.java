// Stand-in for the Zaldevel watch SDK: answer of a DIY watch-face package build.
package com.zaldevel.ble.callback;

import com.zaldevel.ble.bean.DiyWatchFaceConfigBean;

public interface DiyDialDataCallBack {
    void onDialData(String id, byte[] data, DiyWatchFaceConfigBean configBean);

    // No file changed: only the updated configuration.
    void onChangeConfig(DiyWatchFaceConfigBean configBean);

    void onError(String error);
}
