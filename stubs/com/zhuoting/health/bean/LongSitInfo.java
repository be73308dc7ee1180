// Stand-in for the H-Life watch SDK: the sedentary reminder setting.
package com.zhuoting.health.bean;

public class LongSitInfo {
    public boolean open;
    public int s_hour1;
    public int s_min1;
    public int e_hour1;
    public int e_min1;
    public int s_hour2;
    public int s_min2;
    public int e_hour2;
    public int e_min2;
    public int remindGap;
    public String valueArray;
}
