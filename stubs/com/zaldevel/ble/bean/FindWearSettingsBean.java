// Stand-in for the Zaldevel watch SDK: the find-watch setting.
package com.zaldevel.ble.bean;

public class FindWearSettingsBean {

}
