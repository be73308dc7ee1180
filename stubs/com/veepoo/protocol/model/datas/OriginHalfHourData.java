// Stand-in for the Veepoo watch SDK: the half-hour records of one sync.
package com.veepoo.protocol.model.datas;

import java.util.List;

public class OriginHalfHourData {
    private final List<HalfHourRateData> halfHourRateDatas;
    private final List<HalfHourSportData> halfHourSportDatas;
    private final List<HalfHourBpData> halfHourBps;

    public OriginHalfHourData(List<HalfHourRateData> halfHourRateDatas, List<HalfHourSportData> halfHourSportDatas,
                              List<HalfHourBpData> halfHourBps) {
        this.halfHourRateDatas = halfHourRateDatas;
        this.halfHourSportDatas = halfHourSportDatas;
        this.halfHourBps = halfHourBps;
    }

    public List<HalfHourRateData> getHalfHourRateDatas() {
        return halfHourRateDatas;
    }

    public List<HalfHourSportData> getHalfHourSportDatas() {
        return halfHourSportDatas;
    }

    public List<HalfHourBpData> getHalfHourBps() {
        return halfHourBps;
    }
}
