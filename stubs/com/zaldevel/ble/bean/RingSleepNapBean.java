// Stand-in for the Zaldevel watch SDK: naps.
package com.zaldevel.ble.bean;

public class RingSleepNapBean {
}
