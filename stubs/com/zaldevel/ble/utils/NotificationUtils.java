// Stand-in for the Zaldevel watch SDK: NotificationUtils.
package com.zaldevel.ble.utils;

public class NotificationUtils {
}
