// Stand-in for the Zaldevel watch SDK protocol messages: LargeFileProtos.
package com.zh.ble.wear.protobuf;

public class LargeFileProtos {
}
