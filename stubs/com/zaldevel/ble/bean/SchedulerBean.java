// Stand-in for the Zaldevel watch SDK: the schedule reminder.
package com.zaldevel.ble.bean;

public class SchedulerBean {

}
