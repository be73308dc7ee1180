// Stand-in for the Zaldevel watch SDK: RingAutoActiveSportConfigBean.
package com.zaldevel.ble.bean;

public class RingAutoActiveSportConfigBean {
}
