// Stand-in for the SN watch SDK: scans for watches and reports each one once per scan.
package com.dalvanex.blesdk.encapsulation.ble;

import com.dalvanex.blesdk.core.entity.BleDevice;
import com.dalvanex.blesdk.core.interfaces.OnScanBleListener;
import com.dalvanex.blesdk.encapsulation.entity.SNBLEDevice;
import com.dalvanex.blesdk.interfaces.OnDeviceLeScanListener;

import unnamed.BleScanner2;

public class SNBLEScanner {

    public static void startScan(final OnDeviceLeScanListener listener) {
        BleScanner2.startScan(new OnScanBleListener() {
            @Override
            public void onScanStart() { listener.onScanStart(); }

            @Override
            public void onScanning(BleDevice device) { listener.onScanning(new SNBLEDevice(device.mDevice)); }

            @Override
            public void onScanStop() { listener.onScanStop(); }

            @Override
            public void onScanTimeout() { listener.onScanTimeout(); }
        });
    }

    public static void stopScan() {
        BleScanner2.stopScan();
    }

    public static boolean isScanning() {
        return BleScanner2.isScanning();
    }
}
