// Stand-in for the Zaldevel watch SDK: MyBleScanState.
package com.zaldevel.ble.scan;

public class MyBleScanState {
}
