// Stand-in for the Zaldevel watch SDK: device info and battery replies.
package com.zaldevel.ble.callback;

import com.zaldevel.ble.bean.DeviceInfoBean;

public interface DeviceInfoCallBack {
    enum ChargeStatus { UNKNOWN, CHARGING, NOT_CHARGING, FULL }

    void onBatteryInfo(int capacity, int chargeStatus);

    void onDeviceInfo(DeviceInfoBean bean);
}
