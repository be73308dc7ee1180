// Stand-in for the Zaldevel watch SDK: ECG records.
package com.zaldevel.ble.bean;

public class OffEcgDataBean {
}
