// Stand-in for the H-Life watch SDK: one heart rate record (date "yyyy-MM-dd", time "HH:mm").
package com.zhuoting.health.bean;

public class HeartInfo {
    public String rtimeFormat;
    public String timeStr;
    public int heartTimes;
}
