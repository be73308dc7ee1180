// Stand-in for the Zaldevel watch SDK: SimpleScanCallback.
package com.zaldevel.ble.scan;

public interface SimpleScanCallback {
}
