// Stand-in for the Veepoo watch SDK: receives the recorded sport sessions of a sync.
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;

import java.util.List;

public interface ISportModelOriginListener {
    void onReadOriginProgress(float progress);

    void onHeadChangeListListener(SportModelOriginHeadData sportModelOriginHeadData);

    void onItemChangeListListener(List<SportModelOriginItemData> sportModelItemDataList);

    void onReadOriginProgressDetail(int day, String date, int packetSize, int error);

    void onReadOriginComplete();
}
