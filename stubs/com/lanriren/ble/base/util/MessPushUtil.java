// Stand-in for the QC watch SDK: sends a notification to the watch.
package com.lanriren.ble.base.util;

import android.util.Log;

public class MessPushUtil {
    public static void pushMsg(int type, String text) {
        Log.d("watch", "message type " + type + " " + text);
    }
}
