// Stand-in for the Zaldevel watch SDK: RealTimeHeartRateConfigBean.
package com.zaldevel.ble.bean;

public class RealTimeHeartRateConfigBean {
}
