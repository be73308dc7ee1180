// Stand-in for the Zaldevel watch SDK: a world clock.
package com.zaldevel.ble.bean;

public class WorldClockBean {

}
