// Stand-in for the Zaldevel watch SDK: ScanResult.
package com.zaldevel.ble.scan.no.nordicsemi.scanner;

public class ScanResult {
}
