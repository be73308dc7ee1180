// Stand-in for the ZhBracelet watch SDK: a watch found by a scan.
package com.zjw.zhbraceletsdk.linstener;

import com.zjw.zhbraceletsdk.bean.BleDeviceWrapper;

public interface ScannerListener {
    void onScan(BleDeviceWrapper bleDeviceWrapper);
}
