// Stand-in for the H-Life watch SDK: an alarm on the watch.
package com.zhuoting.health.bean;

public class ClockInfo {
    public boolean t_open;
    public int c_hour;
    public int c_min;
    /** Weekdays 1 (Monday) to 7, joined by commas, e.g. "1,3,7". */
    public String valueArray;
    public int type;
    public int uplater;
}
