// Stand-in for the Zaldevel watch SDK: WatchFaceInstallResultBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.WatchFaceProtos;

public class WatchFaceInstallResultBean {
    public WatchFaceInstallResultBean(WatchFaceProtos.SEInstallResult p) {
    }
}
