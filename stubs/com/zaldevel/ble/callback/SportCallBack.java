// Stand-in for the Zaldevel watch SDK: workouts reported by the watch.
package com.zaldevel.ble.callback;
import com.zaldevel.ble.bean.*;
import java.util.List;

public interface SportCallBack {
    void onDevSportInfo(DevSportInfoBean bean);

    void onSportRequest(SportRequestBean bean);

    void onSportStatus(SportStatusBean bean);
}
