// Stand-in for the Zaldevel watch SDK: takes the ECG packets the watch sends (it keeps no record format).
package com.zaldevel.ble.parsing;

import com.zaldevel.ble.Logger;
import com.zh.ble.wear.protobuf.WearProtos;

public class EcgParsing {
    private static final String TAG = "EcgParsing";

    public static void EcgCommandSet(WearProtos.SEWear seWear) {
        Logger.d(TAG, "ecg command set, error " + seWear.getErrorCode());
    }

    public static void EcgRespond(WearProtos.SEWear seWear) {
        Logger.d(TAG, "ecg respond, error " + seWear.getErrorCode());
    }

    public static void EcgDataSend(WearProtos.SEWear seWear) {
        Logger.d(TAG, "ecg data, error " + seWear.getErrorCode());
    }
}
