// Stand-in for the QC watch SDK: the parsed advertisement of a found device.
package com.lanriren.ble.base.scan;

public class ScanRecord {
}
