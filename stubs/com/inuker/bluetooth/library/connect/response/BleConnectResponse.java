// Stand-in for the inuker Bluetooth LE client library: result of a connect.
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
