// Stand-in for the Zaldevel watch SDK: live readings.
package com.zaldevel.ble.callback;
import com.zaldevel.ble.bean.*;
import java.util.List;

public interface RealTimeDataCallBack {
    void onResult(RealTimeBean bean);

    void onFail();
}
