// Stand-in for the SN watch SDK: the SDK's log.
package unnamed;

import android.util.Log;

public class AppLog {
    private static final String TAG = "SNBleSDK";

    public static void info(String msg) { Log.i(TAG, msg); }

    public static void error(String msg) { Log.e(TAG, msg); }
}
