/*
 * Extends the base alarm with a ScaleModel, which is carried as an integer ordinal under the extra
 * key "scaleModel". Each reader first builds a base AlarmClockData from the Intent or JSON, then
 * rebuilds an AlarmClockScaleData from its fields plus the decoded model. Each writer calls the
 * base writer first and then adds the ordinal. Since AlarmClockList persists this JSON, changing
 * the order of ScaleModel constants changes what saved alarms decode to.
 */
package sk.evdaro.carneo.Managers.Types;

import android.content.Intent;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmClockScaleData extends AlarmClockData {

    private final static String INTENT_EXTRA_SCALE_MODEL = "scaleModel";

    protected final ScaleModel scaleModel;
    public ScaleModel getScaleModel() { return this.scaleModel; }

    @Override
    public Boolean isValid() {
        // ScaleModel.NONE makes the alarm invalid, so such entries are not restored from
        // preferences.
        return super.isValid() && this.scaleModel != ScaleModel.NONE;
    }

    public AlarmClockScaleData(Calendar time, int userId, ScaleModel scaleModel, String title, String message) {
        super(time, userId, title, message);
        this.scaleModel = scaleModel;
    }

    public AlarmClockScaleData(long time, int userId, ScaleModel scaleModel, String title, String message) {
        super(time, userId, title, message);
        this.scaleModel = scaleModel;
    }

    /**
     * A missing base key throws before the model is read. A missing "scaleModel" key also throws
     * JSONException.
     */
    public static AlarmClockScaleData createFromJson(JSONObject jsonObject) throws JSONException {
        AlarmClockData data = AlarmClockData.createFromJson(jsonObject);
        return new AlarmClockScaleData(
            data.getTime(),
            data.getUserId(),
            ScaleModel.fromInteger(jsonObject.getInt(AlarmClockScaleData.INTENT_EXTRA_SCALE_MODEL)),
            data.getTitle(),
            data.getMessage());
    }

    /**
     * A missing model extra becomes 0, which is handed to ScaleModel.fromInteger unchanged.
     */
    public static AlarmClockScaleData createFromIntent(Intent intent) {
        AlarmClockData data = AlarmClockData.createFromIntent(intent);
        return new AlarmClockScaleData(
            data.getTime(),
            data.getUserId(),
            ScaleModel.fromInteger(intent.getIntExtra(AlarmClockScaleData.INTENT_EXTRA_SCALE_MODEL, 0)),
            data.getTitle(),
            data.getMessage());
    }

    /**
     * Writes the ordinal, so readers must convert it back with ScaleModel.fromInteger.
     */
    public void putExtraToIntent(Intent intent) {
        super.putExtraToIntent(intent);
        intent.putExtra(AlarmClockScaleData.INTENT_EXTRA_SCALE_MODEL, this.scaleModel.ordinal());
    }

    /**
     * Builds on the base object, so the stored JSON holds all five keys.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        jsonObject.put(AlarmClockScaleData.INTENT_EXTRA_SCALE_MODEL, this.scaleModel.ordinal());
        return jsonObject;
    }
}
