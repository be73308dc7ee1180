// Stand-in for the ZhBracelet watch SDK: what the watch reports.
package com.zjw.zhbraceletsdk.linstener;

import com.zjw.zhbraceletsdk.bean.DeviceInfo;
import com.zjw.zhbraceletsdk.bean.EcgInfo;
import com.zjw.zhbraceletsdk.bean.HeartInfo;
import com.zjw.zhbraceletsdk.bean.MotionInfo;
import com.zjw.zhbraceletsdk.bean.OffLineEcgInfo;
import com.zjw.zhbraceletsdk.bean.PoHeartInfo;
import com.zjw.zhbraceletsdk.bean.PpgInfo;
import com.zjw.zhbraceletsdk.bean.SleepInfo;
import com.zjw.zhbraceletsdk.bean.WoHeartInfo;

public interface SimplePerformerListener {
    void onResponseMotionInfo(MotionInfo mMotionInfo);

    void onResponseSleepInfo(SleepInfo mSleepInfo);

    void onResponsePoHeartInfo(PoHeartInfo mPoHeartInfo);

    void onResponseDeviceInfo(DeviceInfo mDeviceInfo);

    void onResponseComplete();

    void onResponseOffLineStart();

    void onResponseOffLineInfo(OffLineEcgInfo mOffLineEcgInfo);

    void onResponseOffLineEnd();

    void onResponseEcgInfo(EcgInfo mEcgInfo);

    void onResponsePpgInfo(PpgInfo mPpgInfo);

    void onResponseHeartInfo(HeartInfo mHeartInfo);

    void onResponseWoHeartInfo(WoHeartInfo mWoHeartInfo);

    void onResponseFindPhone();

    void onResponsePhoto();
}
