// Stand-in for the Zaldevel watch SDK: day movement summary.
package com.zaldevel.ble.bean;

public class OverallDayMovementData {
}
