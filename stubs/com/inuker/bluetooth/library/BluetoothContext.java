// Stand-in for the inuker Bluetooth LE client library: the context its clients work with.
package com.inuker.bluetooth.library;

import android.content.Context;

public class BluetoothContext {
    static volatile Context context;

    public static void set(Context context) {
        BluetoothContext.context = context;
    }
}
