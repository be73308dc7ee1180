// Stand-in for the Zaldevel watch SDK: the physiological cycle setting.
package com.zaldevel.ble.bean;

public class PhysiologicalCycleBean {

}
