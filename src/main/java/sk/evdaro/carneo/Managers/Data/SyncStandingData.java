/*
 * Holds one standing-state sample, a timestamp plus whether the person was standing. toJson writes
 * it as a string map with isStanding encoded as "1" or "0".
 */
package sk.evdaro.carneo.Managers.Data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Utils.DateTimeUtils;

public class SyncStandingData extends SyncCustomData {
    private LocalDateTime createdAt;
    private boolean isStanding;

    /**
     * The public constructor leaves createdAt null, and toJson formats createdAt without a check,
     * so instances meant for serialisation should be built through of.
     */
    public SyncStandingData() {
        isStanding = false;
    }

    LocalDateTime getCreatedAt() {
        return createdAt;
    }

    /**
     * Builds the sample from a datetime passed through DateTimeUtils.cloneLocalDateTime together
     * with the given flag.
     */
    public static SyncStandingData of(LocalDateTime datetime, boolean isStanding) {
        SyncStandingData syncStandingData = new SyncStandingData();
        syncStandingData.createdAt = DateTimeUtils.cloneLocalDateTime(datetime);
        syncStandingData.isStanding = isStanding;
        return syncStandingData;
    }

    ////////////////////////////////////////////////////////
    // SyncCustomData override
    @Override
    public JSONObject toJson() {
        Map<String, String> map = new HashMap<>();
        map.put("createdAt", this.createdAt.format(SyncUtils.syncDateTimeFormatter));
        String isStandingValue = this.isStanding ? "1" : "0";
        map.put("isStanding", isStandingValue);
        return new JSONObject(map);
    }
}
