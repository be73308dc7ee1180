// Stand-in for the Zaldevel watch SDK protocol messages: WearProtos.
package com.zh.ble.wear.protobuf;

public class WearProtos {
}
