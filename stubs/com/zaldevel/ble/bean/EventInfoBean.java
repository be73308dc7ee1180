// Stand-in for the Zaldevel watch SDK: an event reminder.
package com.zaldevel.ble.bean;

public class EventInfoBean {

}
