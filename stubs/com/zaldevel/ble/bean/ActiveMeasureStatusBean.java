// Stand-in for the Zaldevel watch SDK: ActiveMeasureStatusBean.
package com.zaldevel.ble.bean;

public class ActiveMeasureStatusBean {
}
