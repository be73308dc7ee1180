// Stand-in for the Zaldevel watch SDK: WatchFaceInstallResultBean.
package com.zaldevel.ble.bean;

public class WatchFaceInstallResultBean {
}
