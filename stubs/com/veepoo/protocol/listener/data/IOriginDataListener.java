// Stand-in for the Veepoo watch SDK: receives the stored half-hour records of a sync.
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;

public interface IOriginDataListener {
    void onReadOriginProgress(float progress);

    void onReadOriginProgressDetail(int day, String date, int index, int total);

    void onOringinFiveMinuteDataChange(OriginData originData);

    void onOringinHalfHourDataChange(OriginHalfHourData originHalfHourData);

    void onReadOriginComplete();
}
