// Stand-in for the Zaldevel watch SDK: a widget of the watch.
package com.zaldevel.ble.bean;

public class WidgetBean {

}
