/*
 * A lazily created singleton over the preferences file named by ALARM_SHARED_PREFERENCES_NAME. It
 * exposes the keys USER_ALARM and LAST_ALARM and a string-only view of the stored contents.
 */
package sk.evdaro.carneo.Helpers;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AlarmSharedPreferencesHelper extends SharedPreferencesHelper {

    private static AlarmSharedPreferencesHelper instance;

    private static final String ALARM_SHARED_PREFERENCES_NAME = "AlarmSharedPreferences";

    public static final String USER_ALARM = "UserAlarm";
    public static final String LAST_ALARM = "LastAlarm";

    @Override
    protected String getFileName() { return ALARM_SHARED_PREFERENCES_NAME; }

    /**
     * The first call creates the instance; later calls return the same object.
     */
    public static AlarmSharedPreferencesHelper getInstance() {
        if (instance == null)
            instance = new AlarmSharedPreferencesHelper();

        return instance;
    }

    /**
     * Each value is converted with toString, so numbers and booleans become their text and a null
     * value becomes an empty string. Keys are copied unchanged into a new HashMap.
     */
    @Override
    public Map<String, String> getAll(Context context)
    {
        Map<String, ?> baseMap = super.getAll(context);
        Map<String, String> normalizedMap = new HashMap<>();

        for (String key : baseMap.keySet())
        {
            Object value = baseMap.get(key);

            String normalizedValue = value != null ? value.toString() : "";

            normalizedMap.put(key, normalizedValue);
        }

        return normalizedMap;
    }
}
