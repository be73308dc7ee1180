// Stand-in for the Zaldevel watch SDK: connection timings (milliseconds) and limits.
package com.zaldevel.ble;

public class BleCommonAttributes {
    public static final long CMD_THREAD_SLEEP_TIME = 10;
    public static final long SINGLE_CMD_TIME_OUT = 5000;
    public static final long CONNECT_TIMEOUT = 30000;
    public static final int CONNECT_TIMES = 3;
    public static final long DELAYED_CONNECT_TIME = 3000;
    public static final long DELAYED_DEVICE_REF_SETTING = 1000;
    public static final long DELAYED_RXERROR_TIME = 1000;
    public static final long DISCOVER_SERVICES_TIME_OUT = 10000;
    public static final long ENABLE_CHARACTERISTIC_TIME_OUT = 5000;
    public static final long PROTOBUF_COMBO_PACK_TIMEOUT = 3000;
    public static final long SCAN_PERIOD_BLE_SERVICE = 10000;
    public static final long WAIT_DEVICE_BUSY = 1000;
    public static final String SIFLI_DFU_OTA_NAME = "ota";
}
