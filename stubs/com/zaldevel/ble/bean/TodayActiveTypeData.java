// Stand-in for the Zaldevel watch SDK: activity types of today.
package com.zaldevel.ble.bean;

public class TodayActiveTypeData {
}
