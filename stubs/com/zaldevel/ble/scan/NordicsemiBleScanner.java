// Stand-in for the Zaldevel watch SDK: NordicsemiBleScanner.
package com.zaldevel.ble.scan;

public class NordicsemiBleScanner {
}
