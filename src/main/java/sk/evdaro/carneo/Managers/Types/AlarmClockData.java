/*
 * Holds one scheduled alarm as a fixed time in epoch milliseconds, a user id, a title and a
 * message, and converts it to and from Android Intent extras and org.json objects. Both formats
 * use the same four key names. createFromIntent pairs with putExtraToIntent, and createFromJson
 * pairs with toJson. The subclasses extend each pair by calling these methods and then adding one
 * more key. Callers check isValid after reading an Intent, because missing extras come back as 0
 * or null instead of failing.
 */
package sk.evdaro.carneo.Managers.Types;

import android.content.Intent;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmClockData {

    /**
     * These keys name both the Intent extras and the JSON properties. Renaming one breaks reading
     * of alarms already stored as JSON by AlarmClockList.
     */
    private final static String INTENT_EXTRA_TIME        = "time";
    private final static String INTENT_EXTRA_USER_ID     = "userId";
    private final static String INTENT_EXTRA_TITLE       = "title";
    private final static String INTENT_EXTRA_MESSAGE     = "message";

    protected final long time;
    public long getTime() { return this.time; }

    protected final int userId;
    public int getUserId() { return this.userId; }

    protected final String title;
    public String getTitle() { return this.title; }

    protected final String message;
    public String getMessage() { return this.message; }

    /**
     * Needs a positive time, a positive user id and non-null texts. An empty title or message
     * still passes.
     */
    public Boolean isValid() {
        return this.time > 0 && this.userId > 0 && this.title != null && this.message != null;
    }

    public AlarmClockData(Calendar time, int userId, String title, String message) {
        this(time.getTimeInMillis(), userId, title, message);
    }

    public AlarmClockData(long time, int userId, String title, String message) {
        this.time   = time;
        this.userId = userId;
        this.title  = title;
        this.message = message;
    }

    /**
     * getLong, getInt and getString throw JSONException when a key is absent, so a partial object
     * fails here instead of producing an invalid alarm.
     */
    public static AlarmClockData createFromJson(JSONObject jsonObject) throws JSONException {
        return new AlarmClockData(
            jsonObject.getLong(AlarmClockData.INTENT_EXTRA_TIME),
            jsonObject.getInt(AlarmClockData.INTENT_EXTRA_USER_ID),
            jsonObject.getString(AlarmClockData.INTENT_EXTRA_TITLE),
            jsonObject.getString(AlarmClockData.INTENT_EXTRA_MESSAGE));
    }

    /**
     * Absent extras never throw: time and userId fall back to 0 and the strings to null. An Intent
     * without alarm data therefore yields an object whose isValid is false.
     */
    public static AlarmClockData createFromIntent(Intent intent) {
        return new AlarmClockData(
            intent.getLongExtra(AlarmClockData.INTENT_EXTRA_TIME, 0),
            intent.getIntExtra(AlarmClockData.INTENT_EXTRA_USER_ID, 0),
            intent.getStringExtra(AlarmClockData.INTENT_EXTRA_TITLE),
            intent.getStringExtra(AlarmClockData.INTENT_EXTRA_MESSAGE));
    }

    public void putExtraToIntent(Intent intent) {
        intent.putExtra(AlarmClockData.INTENT_EXTRA_TIME, this.time);
        intent.putExtra(AlarmClockData.INTENT_EXTRA_USER_ID, this.userId);
        intent.putExtra(AlarmClockData.INTENT_EXTRA_TITLE, this.title);
        intent.putExtra(AlarmClockData.INTENT_EXTRA_MESSAGE, this.message);
    }

    /**
     * Produces a fresh object that subclasses add their own key to. toJsonString serialises this
     * result for storage.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(AlarmClockData.INTENT_EXTRA_TIME, this.time);
        jsonObject.put(AlarmClockData.INTENT_EXTRA_USER_ID, this.userId);
        jsonObject.put(AlarmClockData.INTENT_EXTRA_TITLE, this.title);
        jsonObject.put(AlarmClockData.INTENT_EXTRA_MESSAGE, this.message);
        return jsonObject;
    }

    public String toJsonString() throws JSONException {
        return this.toJson().toString();
    }
}
