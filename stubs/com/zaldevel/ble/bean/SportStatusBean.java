// Stand-in for the Zaldevel watch SDK: the workout state of the watch.
package com.zaldevel.ble.bean;

public class SportStatusBean {
    public boolean isAppLaunched;
}
