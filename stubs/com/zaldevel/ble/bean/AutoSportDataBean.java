// Stand-in for the Zaldevel watch SDK: AutoSportDataBean.
package com.zaldevel.ble.bean;

public class AutoSportDataBean {
}
