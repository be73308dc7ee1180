// Stand-in for the Zaldevel watch SDK protocol messages: MicroFunctionProtos.
package com.zh.ble.wear.protobuf;

public class MicroFunctionProtos {
}
