// Stand-in for the H-Life watch SDK: one blood pressure record (date "yyyy-MM-dd", time "HH:mm").
package com.zhuoting.health.bean;

public class BloodInfo {
    public String rtimeFormat;
    public String timeStr;
    public int SBP;
    public int DBP;
}
