// Stand-in for the Zaldevel watch SDK protocol messages: UserProfilesProtos.
package com.zh.ble.wear.protobuf;

public class UserProfilesProtos {
}
