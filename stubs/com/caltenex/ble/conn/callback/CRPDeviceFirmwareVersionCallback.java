// Stand-in for the CRP watch SDK: answer to a firmware version query.
package com.caltenex.ble.conn.callback;

public interface CRPDeviceFirmwareVersionCallback {
    void onDeviceFirmwareVersion(String version);
}
