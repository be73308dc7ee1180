// Stand-in for the Zaldevel watch SDK: why a scan stopped.
package com.zaldevel.ble.scan;

public enum MyBleScanState {
    STOPPED, FAILED
}
