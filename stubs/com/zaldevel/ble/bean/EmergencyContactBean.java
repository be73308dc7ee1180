// Stand-in for the Zaldevel watch SDK: EmergencyContactBean.
package com.zaldevel.ble.bean;

public class EmergencyContactBean {
}
