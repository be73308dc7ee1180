// Stand-in for the Zaldevel watch SDK: the school mode setting.
package com.zaldevel.ble.bean;

public class SchoolBean {

}
