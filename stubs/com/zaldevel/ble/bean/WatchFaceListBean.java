// Stand-in for the Zaldevel watch SDK: a watch face on the watch.
package com.zaldevel.ble.bean;

public class WatchFaceListBean {
    public String id;
    public boolean isCurrent;
    public boolean isRemove;
}
