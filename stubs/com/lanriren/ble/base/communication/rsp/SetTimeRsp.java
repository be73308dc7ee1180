// Stand-in for the QC watch SDK: what the watch supports (CommandHandle.features).
package com.lanriren.ble.base.communication.rsp;

import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.req.BaseReqCmd;

public class SetTimeRsp extends BaseRspCmd {
    public boolean mSupportBloodPressure;
    public boolean mSupportBloodOxygen;
    public boolean mSupportMenstruation;
    public boolean mSupportWeather;
    public boolean mSupportPlate;
    public int mMaxWatchFace;

    @Override
    public void read(BaseReqCmd req) {
        SetTimeRsp features = CommandHandle.features;
        mSupportBloodPressure = features.mSupportBloodPressure;
        mSupportBloodOxygen = features.mSupportBloodOxygen;
        mSupportMenstruation = features.mSupportMenstruation;
        mSupportWeather = features.mSupportWeather;
        mSupportPlate = features.mSupportPlate;
        mMaxWatchFace = features.mMaxWatchFace;
    }
}
