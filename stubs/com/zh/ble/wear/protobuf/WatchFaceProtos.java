// Stand-in for the Zaldevel watch SDK protocol messages: WatchFaceProtos.
package com.zh.ble.wear.protobuf;

public class WatchFaceProtos {
}
