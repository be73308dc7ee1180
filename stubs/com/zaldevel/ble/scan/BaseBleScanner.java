// Stand-in for the Zaldevel watch SDK: BaseBleScanner.
package com.zaldevel.ble.scan;

public class BaseBleScanner {
}
