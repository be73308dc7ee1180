// Stand-in for the Zaldevel watch SDK: DeviceLog.
package com.zaldevel.ble.utils;

public class DeviceLog {
}
