// Stand-in for the inuker Bluetooth LE client library: values a characteristic reports, and the result of subscribing.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
