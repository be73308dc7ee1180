// Stand-in for the SN watch SDK: names a Bluetooth GATT status code for logs.
package com.dalvanex.blesdk.core.comm;

public class GattError {

    public static String parse(int code) {
        switch (code) {
            case 0: return "GATT_SUCCESS";
            case 8: return "GATT_CONN_TIMEOUT";
            case 19: return "GATT_CONN_TERMINATE_PEER_USER";
            case 22: return "GATT_CONN_TERMINATE_LOCAL_HOST";
            case 62: return "GATT_CONN_FAIL_ESTABLISH";
            case 133: return "GATT_ERROR";
            case 257: return "GATT_FAILURE";
        }
        return "UNKNOWN (" + code + ")";
    }
}
