// Stand-in for the Zaldevel watch SDK: ContactLotBean.
package com.zaldevel.ble.bean;

public class ContactLotBean {
}
