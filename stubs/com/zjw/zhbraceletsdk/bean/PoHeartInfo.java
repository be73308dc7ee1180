// Stand-in for the ZhBracelet watch SDK: one day of heart rates (one per hour) as the watch reports it.
package com.zjw.zhbraceletsdk.bean;

import java.util.List;

public class PoHeartInfo {
    private final String date;
    private final List<Integer> data;

    public PoHeartInfo(String date, List<Integer> data) {
        this.date = date;
        this.data = data;
    }

    public String getPoHeartDate() { return date; }

    public List<Integer> getPoHeartData() { return data; }
}
