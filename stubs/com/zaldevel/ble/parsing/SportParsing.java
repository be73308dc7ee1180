// Stand-in for the Zaldevel watch SDK: takes the workout data the watch sends (it keeps no record format).
package com.zaldevel.ble.parsing;

import com.zaldevel.ble.Logger;
import com.zh.ble.wear.protobuf.WearProtos;

public class SportParsing {
    private static final String TAG = "SportParsing";
    private static final SportParsing instance = new SportParsing();
    private int combined;

    public static SportParsing getInstance() {
        return instance;
    }

    public void initParams() {
        combined = 0;
    }

    public void parsingFitnessSportIds(WearProtos.SEWear seWear) {
        Logger.d(TAG, "sport ids, id " + seWear.getId());
    }

    public void startParsingTimeOut() {
    }

    public void refreshProgressByCombined() {
        combined++;
    }

    public void parsing(String[] hexData) {
        Logger.d(TAG, "sport data: " + hexData.length + " bytes in " + combined + " packets");
        combined = 0;
    }
}
