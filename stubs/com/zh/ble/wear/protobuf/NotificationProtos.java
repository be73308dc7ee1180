// Stand-in for the Zaldevel watch SDK protocol messages: NotificationProtos.
package com.zh.ble.wear.protobuf;

public class NotificationProtos {
}
