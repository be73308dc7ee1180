// Stand-in for the Zaldevel watch SDK: respiratory rate of today.
package com.zaldevel.ble.bean;

public class TodayRespiratoryRateData {
}
