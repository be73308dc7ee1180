// Stand-in for the Zaldevel watch SDK protocol messages: DeviceProtos.
package com.zh.ble.wear.protobuf;

public class DeviceProtos {
}
