// Stand-in for the inuker Bluetooth LE client library: result and status codes.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothProfile;

public class Constants {
    public static final int REQUEST_SUCCESS = 0;
    static final int REQUEST_FAILED = -1;
    public static final int STATUS_DEVICE_CONNECTED = BluetoothProfile.STATE_CONNECTED;
    public static final int STATUS_DISCONNECTED = 0x20;
}
