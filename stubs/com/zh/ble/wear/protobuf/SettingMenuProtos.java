// Stand-in for the Zaldevel watch SDK protocol messages: SettingMenuProtos.
package com.zh.ble.wear.protobuf;

public class SettingMenuProtos {
}
