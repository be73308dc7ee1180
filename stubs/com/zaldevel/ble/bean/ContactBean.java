// Stand-in for the Zaldevel watch SDK: ContactBean.
package com.zaldevel.ble.bean;

public class ContactBean {
}
