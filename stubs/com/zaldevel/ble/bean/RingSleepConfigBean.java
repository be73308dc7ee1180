// Stand-in for the Zaldevel watch SDK: RingSleepConfigBean.
package com.zaldevel.ble.bean;

public class RingSleepConfigBean {
}
