// Stand-in for the Zaldevel watch SDK: automatic workout records.
package com.zaldevel.ble.bean;

public class AutoActiveSportBean {
}
