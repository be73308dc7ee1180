// Stand-in for the TJD watch SDK: names of the functions a watch may support.
package com.tjdL4.tjdmain;

public class BaseContents {
    public static final String DEV_SUPPORT_HeartRate = "HeartRate";
    public static final String DEV_SUPPORT_BP = "BP";
}
