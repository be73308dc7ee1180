/*
 * Every accessor goes through getPreferences, so each read or write opens the file that the
 * subclass's getFileName names, in private mode, under whatever context the caller passes. Reads
 * return values straight from that file.
 */
package sk.evdaro.carneo.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Reads and writes one private shared preferences file, named by the subclass.
 */
public abstract class SharedPreferencesHelper {

    protected abstract String getFileName();

    protected SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
    }

    public Map<String, ?> getAll(Context context) {
        return getPreferences(context).getAll();
    }

    public SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * Null when the key is missing.
     */
    public String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public String getString(Context context, String key, String defaultValue) {
        // The default is returned only when the key is absent. The one-argument overload passes
        // null here.
        return getPreferences(context).getString(key, defaultValue);
    }

    public void setString(Context context, String key, String value) {
        // apply makes the new value visible to later reads at once and writes it to disk in the
        // background, so the call never blocks on storage.
        getEditor(context).putString(key, value).apply();
    }
}
