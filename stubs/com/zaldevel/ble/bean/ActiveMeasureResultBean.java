// Stand-in for the Zaldevel watch SDK: ActiveMeasureResultBean.
package com.zaldevel.ble.bean;

public class ActiveMeasureResultBean {
}
