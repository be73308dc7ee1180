// Stand-in for the Zaldevel watch SDK: activity duration records.
package com.zaldevel.ble.bean;

public class ActivityDurationBean {
}
