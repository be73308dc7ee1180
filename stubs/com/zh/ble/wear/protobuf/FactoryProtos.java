// Stand-in for the Zaldevel watch SDK protocol messages: FactoryProtos.
package com.zh.ble.wear.protobuf;

public class FactoryProtos {
}
