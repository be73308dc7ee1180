/*
 * Static holder for a single private-mode SharedPreferences file opened by init, offering an int
 * writer and a string reader. init must run first; until then prefs is null and both accessors
 * throw NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

class Prefs {

    private static SharedPreferences prefs;

    public static void init(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putInt2(String key, int value) {
        // apply makes the new value visible in memory at once and writes it to disk in the
        // background.
        prefs.edit().putInt(key, value).apply();
    }

    public static String getValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

}
