// Stand-in for the CRP watch SDK: answer to a watch face list query.
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPSifliSupportWatchFaceInfo;
import com.caltenex.ble.conn.bean.CRPSupportWatchFaceInfo;

public interface CRPDeviceSupportWatchFaceCallback {
    void onSupportWatchFace(CRPSupportWatchFaceInfo info);

    void onSifliSupportWatchFace(CRPSifliSupportWatchFaceInfo info);
}
