// Stand-in for the Zaldevel watch SDK protocol messages: FitnessProtos.
package com.zh.ble.wear.protobuf;

public class FitnessProtos {
}
