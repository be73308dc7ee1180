/*
 * Holds one temperature sample: a time, a body value and a wrist value. It is built either from
 * explicit values or from an HtSmart TemperatureData, and it is serialized to JSON with every
 * field as a string.
 */
package sk.evdaro.carneo.Managers.Data;

import com.htsmart.wristband2.bean.data.TemperatureData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Utils.DateTimeUtils;

public class SyncTemperatureData extends SyncCustomData {

    private LocalDateTime createdAt;
    private double body = 0.0d;
    private double wrist = 0.0d;

    public SyncTemperatureData() {
        super();
    }

    public static SyncTemperatureData of(LocalDateTime date, double body, double wrist) {
        SyncTemperatureData data = new SyncTemperatureData();
        // Stores the result of cloneLocalDateTime rather than the argument itself.
        data.createdAt = DateTimeUtils.cloneLocalDateTime(date);
        data.body = body;
        data.wrist = wrist;
        return data;
    }

    ///////////////////////////
    // Conversion from other data types
    /////////////////////////

    static SyncTemperatureData fromHtSmartTemperatureData(TemperatureData data) {
        if (data != null) {
            SyncTemperatureData result = new SyncTemperatureData();
            long timestamp = data.getTimeStamp();
            result.createdAt = SyncUtils.localDateTimeFromTimestamp(timestamp);
            // Rounds to two decimals, so 36.567 becomes 36.57.
            result.body = Math.round(data.getBody() * 100.0d) / 100.0d;
            result.wrist = Math.round(data.getWrist() * 100.0d) / 100.0d;
            // Returns null unless the timestamp is positive, the date converted and at least one
            // reading is nonzero.
            return result.createdAt != null && timestamp > 0 && (result.body != 0.0 || result.wrist != 0.0) ? result : null;
        }
        return null;
    }

    ///////////////////////
    // Json conversion
    //////////////////////

    @Override
    public JSONObject toJson() {
        Map<String, String> values = new HashMap<>();
        // createdAt must be set first: format on a null createdAt throws NullPointerException, and
        // the no-argument constructor leaves it null.
        values.put("createdAt", createdAt.format(SyncUtils.syncDateTimeFormatter));
        values.put("body", Double.toString(body));
        values.put("wrist", Double.toString(wrist));
        return new JSONObject(values);
    }

}
