// Stand-in for the Zaldevel watch SDK: a workout state change on the watch.
package com.zaldevel.ble.bean;

public class SportRequestBean {
    public int state;
}
