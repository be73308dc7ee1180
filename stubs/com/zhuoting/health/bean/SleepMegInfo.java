// Stand-in for the H-Life watch SDK: one segment of a sleep record (length in seconds).
package com.zhuoting.health.bean;

public class SleepMegInfo {
    public int sleepType;
    public int sleepLong;
}
