// Stand-in for the ZhBracelet watch SDK: one night of sleep as the watch reports it.
package com.zjw.zhbraceletsdk.bean;

import java.util.List;

public class SleepInfo {
    private final String date;
    private final List<SleepData> data;

    public SleepInfo(String date, List<SleepData> data) {
        this.date = date;
        this.data = data;
    }

    public String getSleepDate() { return date; }

    public List<SleepData> getSleepData() { return data; }
}
