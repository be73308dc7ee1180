// Stand-in for the Zaldevel watch SDK: health score.
package com.zaldevel.ble.bean;

public class RingHealthScoreBean {
}
