// Stand-in for the H-Life watch SDK: one sport record (date "yyyy-MM-dd", start "HH:mm").
package com.zhuoting.health.bean;

public class SportInfo {
    public String timeFormet;
    public String beginhhmm;
    public int step;
    public int des;
    public int cakl;
}
