/*
 * Keeps pending alarms in memory per category and per user, and persists them to one
 * SharedPreferences file through AlarmSharedPreferencesHelper. The call order is open, then
 * mutations, then save, then close. Before open and after close, alarms is null, and every mutator
 * and save does nothing. Entries are stored as JSON strings under keys like
 * "UserAlarm/DeviceSync/12". A separate "LastAlarm" timestamp is kept as well. removeOutOfDate
 * combines that timestamp with the current time to prune stale entries. getRequestCode packs
 * category and user into a single int.
 */
package sk.evdaro.carneo.Managers.Types;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sk.evdaro.carneo.Helpers.AlarmSharedPreferencesHelper;

public class AlarmClockList {

    /**
     * Three minutes. An alarm more than this far before the last recorded alarm time counts as
     * already handled.
     */
    private static final long SAFE_INTERVAL          = 3L  * 60L * 1000L;
    /**
     * Twenty-four hours. An alarm at least this old is dropped whatever lastAlarm holds.
     */
    private static final long OUT_OF_DATE_INTERVAL   = 24L * 60L * 60L * 1000L;
    /**
     * Maps each category to its middle key segment. open restores only categories present here,
     * and a category missing from it would save under "UserAlarm//id".
     */
    private static final Map<Category, String> CATEGORIES = new HashMap<>();

    public enum Category {
        deviceSynchronization,
        scaleMeasurement,
    }

    static {
        CATEGORIES.put(AlarmClockList.Category.deviceSynchronization, "DeviceSync");
        CATEGORIES.put(AlarmClockList.Category.scaleMeasurement, "ScaleMeasure");
    }

    /**
     * Puts the category ordinal in the top 8 bits and the low 24 bits of userId below it. For
     * example, scaleMeasurement (ordinal 1) with user 5 gives 1<<24 | 5 = 16777221. User ids that
     * agree in their low 24 bits produce the same code.
     */
    public static int getRequestCode(Category category, int userId) {
        int _userId = userId & 0x00FFFFFF;
        return category.ordinal() << 24 | _userId;
    }

    /**
     * Picks the subclass parser from the category, so stored JSON must hold that subclass's extra
     * key or parsing throws.
     */
    public static AlarmClockData alarmClockDataJsonFactory(AlarmClockList.Category category, JSONObject json) throws JSONException {
        switch (category) {
            case deviceSynchronization:
                return AlarmClockDeviceData.createFromJson(json);
            case scaleMeasurement:
                return AlarmClockScaleData.createFromJson(json);
            default:
                return AlarmClockData.createFromJson(json);
        }
    }

    /**
     * Null means closed. Inside, an empty category map is removed, so a present category always
     * has at least one user.
     */
    private Map<Category, Map<Integer, AlarmClockData>> alarms;

    /**
     * Wall-clock milliseconds of the last alarm, or 0 when unknown. It is persisted as
     * "LastAlarm".
     */
    private long lastAlarm;

    public AlarmClockList() {
        this.close();
    }

    /**
     * Returns null both when closed and when the category has no users, never an empty array.
     * Order follows the HashMap and is unspecified.
     */
    public AlarmClockData[] getAlarms(Category category) {

        if (this.alarms == null) {
            return null;
        }

        Map<Integer, AlarmClockData> alarms = this.alarms.get(category);
        if (alarms == null) {
            return null;
        }

        return alarms.values().toArray(new AlarmClockData[0]);
    }

    /**
     * Discards any in-memory state and rebuilds it entirely from the preference file.
     */
    public void open(Context context) {

        this.close();

        this.alarms      = new HashMap<>();
        this.lastAlarm   = 0;

        AlarmSharedPreferencesHelper helper = AlarmSharedPreferencesHelper.getInstance();
        Map<String, String> all = helper.getAll(context);

        // The label lets a matched key skip the remaining categories once it has been handled.
        restore_all: for (String key : all.keySet()) {

            String value = all.get(key);
            if (value == null) {
                continue;
            }

            // The value must parse as a decimal long. Unparsable or non-positive values leave
            // lastAlarm at 0.
            if (key.equals("LastAlarm")) {
                try {
                    long lastAlarm = Long.parseLong(value, 10);
                    if (lastAlarm > 0) {
                        this.lastAlarm = lastAlarm;
                    }
                } catch (Exception ex) {
                }
            } else if (key.startsWith("UserAlarm")) {
                for (Category category : CATEGORIES.keySet()) {
                    String keyPrefix = this.getUserAlarmKey(category);
                    // The prefixes end in "/" and differ in their middle segment, so at most one
                    // category matches a given key.
                    if (key.startsWith(keyPrefix)) {
                        try {
                            // The text after the prefix is the user id. For
                            // "UserAlarm/ScaleMeasure/7" this gives 7.
                            int    userId = Integer.parseInt(key.substring(keyPrefix.length()), 10);
                            JSONObject json = new JSONObject(value);
                            AlarmClockData alarmData = AlarmClockList.alarmClockDataJsonFactory(category, json);
                            // Entries that fail validation, or whose JSON user id differs from the
                            // id in the key, are skipped silently. Parse errors are swallowed the
                            // same way.
                            if (alarmData.isValid() && alarmData.getUserId() == userId) {
                                this.setUserData(category, userId, alarmData);
                            }
                        } catch (Exception ex) {
                        }
                        // Reached whether or not restoring succeeded, so a matching but bad entry
                        // is simply not loaded.
                        continue restore_all;
                    }
                }
            }
        }
    }

    /**
     * Replaces any alarm already held for the same user in that category. Does nothing while
     * closed.
     */
    public void setUserData(Category category, int userId, AlarmClockData alarmClockData) {
        if (this.alarms != null) {
            Map<Integer, AlarmClockData> alarms = this.alarms.get(category);
            if (alarms == null) {
                alarms = new HashMap<>();
                this.alarms.put(category, alarms);
            }
            alarms.put(userId, alarmClockData);
        }
    }

    /**
     * Only changes memory. save must run for the value to persist.
     */
    public void setLastAlarm() {
        this.lastAlarm = System.currentTimeMillis();
    }

    public void removeUserData(Category category, int userId) {
        if (this.alarms != null) {
            Map<Integer, AlarmClockData> alarms = this.alarms.get(category);
            if (alarms != null) {
                alarms.remove(userId);
                // Dropping the empty map keeps getAlarms returning null rather than an empty
                // array.
                if (alarms.isEmpty()) {
                    this.alarms.remove(category);
                }
            }
        }
    }

    /**
     * Example: with lastAlarm at 10:00, an alarm at 9:56 is removed (earlier than 9:57) and one at
     * 9:58 is kept. Any alarm 24 hours or more before now is removed too.
     */
    public void removeOutOfDate() {
        if (this.alarms != null) {

            long now = System.currentTimeMillis();

            // Iterates over a copy of the keys because empty categories are removed inside the
            // loop.
            for (Category category : new HashSet<>(this.alarms.keySet())) {
                // Ids are collected first and removed after the scan, so the map is not changed
                // while its keys are iterated.
                List<Integer> ids = new ArrayList<>();
                Map<Integer, AlarmClockData> alarms = this.alarms.get(category);
                if (alarms != null) {
                    for (int id : alarms.keySet()) {
                        AlarmClockData alarmData = alarms.get(id);
                        if (alarmData != null) {
                            long alarmTime = alarmData.getTime();
                            if (alarmTime <= now - AlarmClockList.OUT_OF_DATE_INTERVAL
                                || alarmTime < this.lastAlarm - AlarmClockList.SAFE_INTERVAL) {
                                ids.add(id);
                            }
                        }
                    }
                    for (int id : ids) {
                        alarms.remove(id);
                    }
                    if (alarms.isEmpty()) {
                        this.alarms.remove(category);
                    }
                }
            }
        }
    }

    /**
     * Clears the whole preference file before writing, so anything not held in memory is deleted.
     * This includes alarms in categories that open did not restore.
     */
    public void save(Context context) {

        if (this.alarms != null) {

            SharedPreferences.Editor editor =
                AlarmSharedPreferencesHelper.getInstance().getEditor(context);

            editor.clear();
            editor.putLong("LastAlarm", this.lastAlarm);

            for (Category category : this.alarms.keySet()) {
                Map<Integer, AlarmClockData> alarms = this.alarms.get(category);
                if (alarms != null) {
                    for (int id : alarms.keySet()) {
                        // A failure to serialise one alarm skips only that entry. The others are
                        // still written.
                        try {
                            AlarmClockData alarmData = alarms.get(id);
                            if (alarmData != null) {
                                String value = alarmData.toJsonString();
                                if (value != null && !value.isEmpty()) {
                                    editor.putString(
                                        this.getUserAlarmKey(category, id),
                                        value);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            // apply writes asynchronously, so a read straight after save may not see the new file
            // yet.
            editor.apply();
        }
    }

    public void close() {
        this.alarms      = null;
        this.lastAlarm   = 0;
    }

    private String getUserAlarmKey(Category category) {
        return getUserAlarmKey(category, null);
    }

    /**
     * With a null id this returns the prefix ending in "/", which open uses for matching. With an
     * id it returns the full storage key.
     */
    private String getUserAlarmKey(Category category, Integer id) {
        String categoryKey = AlarmClockList.CATEGORIES.get(category);
        return "UserAlarm/" + (categoryKey != null ? categoryKey : "") + "/" + (id != null ? id.toString() : "");
    }
}
