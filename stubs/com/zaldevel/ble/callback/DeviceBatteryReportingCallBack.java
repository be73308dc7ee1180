// Stand-in for the Zaldevel watch SDK: battery levels the watch reports.
package com.zaldevel.ble.callback;
import com.zaldevel.ble.bean.*;
import java.util.List;

public interface DeviceBatteryReportingCallBack {
    void onBatteryReporting(DeviceBatteryValueBean bean);
}
