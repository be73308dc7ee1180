// Stand-in for the SN watch SDK: events of a watch scan.
package com.dalvanex.blesdk.interfaces;

import com.dalvanex.blesdk.encapsulation.entity.SNBLEDevice;

public interface OnDeviceLeScanListener {
    void onScanStart();

    void onScanning(SNBLEDevice device);

    void onScanStop();

    void onScanTimeout();
}
