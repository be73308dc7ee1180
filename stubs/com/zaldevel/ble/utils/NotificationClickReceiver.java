// Stand-in for the Zaldevel watch SDK: NotificationClickReceiver.
package com.zaldevel.ble.utils;

public class NotificationClickReceiver {
}
