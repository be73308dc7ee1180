// Stand-in for the CRP watch SDK: the watch faces stored on the watch.
package com.caltenex.ble.conn.bean;

import java.util.List;

public class CRPSifliSupportWatchFaceInfo {
    private final List<WatchFace> list;

    public CRPSifliSupportWatchFaceInfo(List<WatchFace> list) {
        this.list = list;
    }

    public List<WatchFace> getList() { return list; }

    @Override
    public String toString() { return "watch faces " + list.size(); }

    public static class WatchFace {
        private final int id;

        public WatchFace(int id) {
            this.id = id;
        }

        public int getId() { return id; }
    }
}
