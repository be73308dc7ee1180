// Stand-in for the QC watch SDK: the device information characteristics (Bluetooth SIG numbers).
package com.lanriren.ble.base.communication;

import java.util.UUID;

public class Constants {
    public static final UUID CHAR_FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID CHAR_HW_REVISION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
}
