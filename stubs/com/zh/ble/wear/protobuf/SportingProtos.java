// Stand-in for the Zaldevel watch SDK protocol messages: SportingProtos.
package com.zh.ble.wear.protobuf;

public class SportingProtos {
}
