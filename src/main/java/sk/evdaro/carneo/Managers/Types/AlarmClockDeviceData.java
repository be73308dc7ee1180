/*
 * Extends the base alarm with a DeviceModel, which is carried as an integer ordinal under the
 * extra key "deviceModel". Each reader first builds a base AlarmClockData from the same source,
 * then rebuilds an AlarmClockDeviceData from its fields plus the decoded model. Each writer calls
 * the base writer first and then adds the ordinal. Since the ordinal is persisted, reordering
 * DeviceModel constants changes what stored alarms decode to.
 */
package sk.evdaro.carneo.Managers.Types;

import android.content.Intent;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmClockDeviceData extends AlarmClockData {

    private final static String INTENT_EXTRA_DEVICE_MODEL = "deviceModel";

    protected final DeviceModel deviceModel;
    public DeviceModel getDeviceModel() { return this.deviceModel; }

    @Override
    public Boolean isValid() {
        // DeviceModel.NONE makes an otherwise complete alarm invalid, so AlarmClockList.open drops
        // it when restoring.
        return super.isValid() && this.deviceModel != DeviceModel.NONE;
    }

    public AlarmClockDeviceData(Calendar time, int userId, DeviceModel deviceModel, String title, String message) {
        super(time, userId, title, message);
        this.deviceModel = deviceModel;
    }

    public AlarmClockDeviceData(long time, int userId, DeviceModel deviceModel, String title, String message) {
        super(time, userId, title, message);
        this.deviceModel = deviceModel;
    }

    /**
     * Parsing goes through the base class first, so a missing base key throws before the model is
     * read. A missing "deviceModel" key also throws JSONException.
     */
    public static AlarmClockDeviceData createFromJson(JSONObject jsonObject) throws JSONException {
        AlarmClockData data = AlarmClockData.createFromJson(jsonObject);
        return new AlarmClockDeviceData(
            data.getTime(),
            data.getUserId(),
            DeviceModel.fromInteger(jsonObject.getInt(AlarmClockDeviceData.INTENT_EXTRA_DEVICE_MODEL)),
            data.getTitle(),
            data.getMessage());
    }

    /**
     * A missing model extra is read as 0 and passed to DeviceModel.fromInteger like any other
     * value.
     */
    public static AlarmClockDeviceData createFromIntent(Intent intent) {
        AlarmClockData data = AlarmClockData.createFromIntent(intent);
        return new AlarmClockDeviceData(
            data.getTime(),
            data.getUserId(),
            DeviceModel.fromInteger(intent.getIntExtra(AlarmClockDeviceData.INTENT_EXTRA_DEVICE_MODEL, 0)),
            data.getTitle(),
            data.getMessage());
    }

    /**
     * Writes the ordinal, so the value read back must go through DeviceModel.fromInteger to become
     * an enum again.
     */
    public void putExtraToIntent(Intent intent) {
        super.putExtraToIntent(intent);
        intent.putExtra(AlarmClockDeviceData.INTENT_EXTRA_DEVICE_MODEL, this.deviceModel.ordinal());
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        jsonObject.put(AlarmClockDeviceData.INTENT_EXTRA_DEVICE_MODEL, this.deviceModel.ordinal());
        return jsonObject;
    }
}
