// Stand-in for the Zaldevel watch SDK: takes the health record types the watch announces (it keeps no record format).
package com.zaldevel.ble.parsing;

import com.zaldevel.ble.Logger;
import com.zh.ble.wear.protobuf.FitnessProtos;
import com.zh.ble.wear.protobuf.WearProtos;

public class FitnessParsing {
    private static final String TAG = "FitnessParsing";

    public static void initParams() {
    }

    // Each list is handled at once, so none is ever in progress.
    public static boolean isParsing() {
        return false;
    }

    public static void startPars(FitnessProtos.SEFitnessTypeId.SEList list) {
        Logger.d(TAG, "fitness type ids: " + list.getListCount());
    }

    public static void parsingFitness(WearProtos.SEWear seWear) {
        Logger.d(TAG, "fitness data, id " + seWear.getId());
    }
}
