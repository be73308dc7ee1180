// Stand-in for the Zaldevel watch SDK protocol messages: SystemTimeProtos.
package com.zh.ble.wear.protobuf;

public class SystemTimeProtos {
}
