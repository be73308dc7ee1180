// Stand-in for the Zaldevel watch SDK: the sleep reminder.
package com.zaldevel.ble.bean;

public class SleepReminder {

}
