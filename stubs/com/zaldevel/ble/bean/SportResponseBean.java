// Stand-in for the Zaldevel watch SDK: SportResponseBean.
package com.zaldevel.ble.bean;

public class SportResponseBean {
}
