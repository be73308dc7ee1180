/*
 * Thin wrappers around android.util.Log that write every message under one fixed tag and return
 * Log's result.
 */
package sk.evdaro.carneo.Helpers;

import android.util.Log;

public class LogHelper {

    private static final String PIN = "91701";
    private static final String prefix = "\u2588\u258CJ\u2590\u2588 ";
    /**
     * The tag appends PIN to the "debug/carneo/" path.
     */
    private static final String TAG = "debug/carneo/" + PIN;

    public static int v(String message)
    {
        // Unlike the other levels, verbose messages are logged without the prefix.
        return Log.v(TAG, message);
    }

    public static int d(String message)
    {
        return Log.d(TAG, prefix + message);
    }

    public static int i(String message)
    {
        return Log.i(TAG, prefix + message);
    }

    public static int w(String message)
    {
        return Log.w(TAG, prefix + message);
    }

    public static int e(String message)
    {
        return Log.e(TAG, prefix + message);
    }
}
