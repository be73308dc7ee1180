// Stand-in for the Zaldevel watch SDK: examination records.
package com.zaldevel.ble.bean;

public class ExaminationBean {
}
