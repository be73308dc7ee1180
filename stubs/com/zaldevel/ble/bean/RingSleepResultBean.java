// Stand-in for the Zaldevel watch SDK: sleep result.
package com.zaldevel.ble.bean;

public class RingSleepResultBean {
}
