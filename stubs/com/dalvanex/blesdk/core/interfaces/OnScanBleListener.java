// Stand-in for the SN watch SDK: scan events of the core scanner.
package com.dalvanex.blesdk.core.interfaces;

import com.dalvanex.blesdk.core.entity.BleDevice;

public interface OnScanBleListener {
    void onScanStart();

    void onScanning(BleDevice device);

    void onScanStop();

    void onScanTimeout();
}
