// Stand-in for the Zaldevel watch SDK protocol messages: BindAccountProtos.
package com.zh.ble.wear.protobuf;

public class BindAccountProtos {
}
