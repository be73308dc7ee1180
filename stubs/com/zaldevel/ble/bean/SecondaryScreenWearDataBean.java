// Stand-in for the Zaldevel watch SDK: SecondaryScreenWearDataBean.
package com.zaldevel.ble.bean;

public class SecondaryScreenWearDataBean {
}
