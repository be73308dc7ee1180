// Stand-in for the Zaldevel watch SDK: ActiveMeasuringBean.
package com.zaldevel.ble.bean;

public class ActiveMeasuringBean {
}
