// Stand-in for the H-Life watch SDK: one sleep record (date "yyyy-MM-dd", times "HH:mm").
package com.zhuoting.health.bean;

import java.util.ArrayList;
import java.util.List;

public class SleepInfo {
    public String timeFormet;
    public String beginFormet;
    public String endFormet;
    public List<SleepMegInfo> mlist = new ArrayList<>();
}
