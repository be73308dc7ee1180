// Stand-in for the QC watch SDK: takes the large data the watch sends.
package com.lanriren.ble.base.bluetooth;

import android.util.Log;

import java.util.Arrays;

public class LargeDataParser {
    private static final LargeDataParser instance = new LargeDataParser();

    public static LargeDataParser getInstance() {
        return instance;
    }

    public void parseBigLargeData(String uuid, byte[] value) {
        Log.d("watch", "large data " + uuid + " " + Arrays.toString(value));
    }
}
