// Stand-in for the Zaldevel watch SDK protocol messages: MusicProtos.
package com.zh.ble.wear.protobuf;

public class MusicProtos {
}
