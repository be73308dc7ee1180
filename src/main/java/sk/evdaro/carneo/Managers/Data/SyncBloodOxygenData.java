/*
 * Holds one blood-oxygen reading (time, value and a measured flag) and turns it into a JSON object
 * for sync. The public `of` factories always build an object. The package-level converters return
 * null when a reading is invalid, and the list class uses them for that check. `toJson` writes
 * every field as a string.
 */
package sk.evdaro.carneo.Managers.Data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.htsmart.wristband2.bean.data.OxygenData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Utils.DateTimeUtils;

public class SyncBloodOxygenData extends SyncCustomData {

    private LocalDateTime createdAt;
    private int oxygen = 0;
    private boolean isMeasuredValue = false;

    @NonNull
    public static SyncBloodOxygenData of(@NonNull final LocalDateTime createdAt, final int oxygen) {
        // The short form always marks the reading as not measured.
        return SyncBloodOxygenData.of(createdAt, oxygen, false);
    }

    @NonNull
    public static SyncBloodOxygenData of(@NonNull final LocalDateTime createdAt, final int oxygen, final boolean isMeasuredValue) {
        final SyncBloodOxygenData obj = new SyncBloodOxygenData();
        obj.createdAt = DateTimeUtils.cloneLocalDateTime(createdAt);
        obj.oxygen = oxygen;
        obj.isMeasuredValue = isMeasuredValue;
        return obj;
    }

    /**
     * Only the oxygen value is checked here: zero or below gives null. createdAt goes to `of`
     * unchecked.
     */
    @Nullable
    static SyncBloodOxygenData fromBloodOxygen(@NonNull final LocalDateTime createdAt, final int oxygen) {
        // only valid entity object
        return ((oxygen > 0)
                ? SyncBloodOxygenData.of(createdAt, oxygen)
                : null
        );
    }

    @Nullable
    static SyncBloodOxygenData fromHtSmartOxygenData(@Nullable final OxygenData oxygenData) {
        if (oxygenData == null) return null;
        // The fields are filled before validation, and the object is dropped if any check below
        // fails.
        final SyncBloodOxygenData data = new SyncBloodOxygenData();

        // timestamp
        final long timestamp = oxygenData.getTimeStamp();

        // LocalDateTime
        final LocalDateTime createdAt = SyncUtils.localDateTimeFromTimestamp(timestamp);
        data.createdAt = createdAt;

        // value
        final int oxygen = oxygenData.getOxygen();
        data.oxygen = oxygen;

        // is valid
        if ((createdAt == null) || (timestamp <= 0) ||
                (oxygen <= 0)
        ) {
            // A timestamp of zero or below, a timestamp that gives no LocalDateTime, or an oxygen
            // value of zero or below rejects the sample.
            return null;
        }

        return data;
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        final Map<String, String> map = new HashMap<>();

        // createdAt must be set here, because format on null throws. Values become strings, so
        // oxygen 97 is written as "97" and the flag as "1" or "0".
        map.put("createdAt", createdAt.format(SyncUtils.syncDateTimeFormatter));
        map.put("bloodOxygen", Integer.toString(oxygen));
        map.put("isMeasuredValue", isMeasuredValue ? "1" : "0");

        return new JSONObject(map);
    }
}
