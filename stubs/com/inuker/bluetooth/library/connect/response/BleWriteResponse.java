// Stand-in for the inuker Bluetooth LE client library: result of a write.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
