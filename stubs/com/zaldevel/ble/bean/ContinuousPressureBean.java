// Stand-in for the Zaldevel watch SDK: stress records.
package com.zaldevel.ble.bean;

public class ContinuousPressureBean {
}
