// Stand-in for the Zaldevel watch SDK: a Bluetooth LE scanner.
package com.zaldevel.ble.scan;

public abstract class BaseBleScanner {
    protected boolean scanning;

    public boolean isScanning() {
        return scanning;
    }

    public abstract void onStartBleScan();

    public abstract void onStopBleScan();
}
