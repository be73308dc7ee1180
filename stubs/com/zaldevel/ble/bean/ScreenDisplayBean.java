// Stand-in for the Zaldevel watch SDK: the screen display setting.
package com.zaldevel.ble.bean;

public class ScreenDisplayBean {

}
