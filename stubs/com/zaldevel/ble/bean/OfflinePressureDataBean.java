// Stand-in for the Zaldevel watch SDK: single stress measurements.
package com.zaldevel.ble.bean;

public class OfflinePressureDataBean {
}
