/*
 * Builds an ECG record from the device library's OffLineEcgInfo and serialises it to JSON. The
 * factory parses the start time and converts each Double sample into a scaled, inverted int
 * clamped to ±400. It sets the end time from the sample count and copies the index, heart-rate and
 * pressure values. It returns null for null input, for a recording with no usable samples, or when
 * any step throws.
 */
package sk.evdaro.carneo.Managers.Data;

import androidx.annotation.Nullable;

import com.zjw.zhbraceletsdk.bean.OffLineEcgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Device.CommonZhBraceletSingleton;
import sk.evdaro.carneo.Utils.DateTimeUtils;

public class SyncEcgData {

    private LocalDateTime start;
    private LocalDateTime end;
    /**
     * After conversion in the factory, every stored value lies between -400 and 400.
     */
    private final List<Integer> ecgData;

    private int fatigueIndex;
    private int healthIndex;
    private int heartIndex;
    private int loadIndex;
    private int qualityIndex;
    private int heartRate;
    private int diastolic;
    private int systolic;

    public LocalDateTime getStart() {
        return this.start;
    }

    public LocalDateTime getEnd() {
        return this.end;
    }

    /**
     * start and end stay null here; toJson formats both, so they must be set first, which the
     * factory does.
     */
    public SyncEcgData() {
        this.ecgData = new ArrayList<>();

        this.fatigueIndex = 0;
        this.healthIndex = 0;
        this.heartIndex = 0;
        this.loadIndex = 0;
        this.qualityIndex = 0;
        this.heartRate = 0;
        this.diastolic = 0;
        this.systolic = 0;
    }

    @Nullable
    public static SyncEcgData fromZhBraceletOffLineEcgInfo(@Nullable OffLineEcgInfo info) {
        if (null == info) {
            return null;
        }

        SyncEcgData syncEcgData = new SyncEcgData();

        // Any exception, from the date parse or from an info getter, discards the whole record
        // instead of returning partial data.
        try {
            syncEcgData.start = LocalDateTime.parse(info.getOffLineEcgDate(), CommonZhBraceletSingleton.dateTimeInputFormatter);
            // end starts as a copy of start and is moved forward below by the derived duration.
            syncEcgData.end = DateTimeUtils.cloneLocalDateTime(syncEcgData.start);

            List<?> ecgDataList = info.getOffLineEcgData();
            if (null != ecgDataList) {
                for (Object ecgDataItem: ecgDataList) {
                    // Entries that are not Double, such as Integer or null, are skipped and count
                    // toward neither the samples nor the duration.
                    if (ecgDataItem instanceof Double) {
                        final double minY = -400.0;
                        final double maxY = 400.0;

                        // Scale, invert, then clamp and round; for example, 2.5 becomes 100, then
                        // -100, and 12.0 becomes 480, then -480, which is clamped to -400.
                        double itemY = ((double) ecgDataItem) * 40.0;
                        itemY = -itemY; // Invert

                        double yh = Math.max(minY, Math.min(itemY, maxY));
                        int y = (int) Math.round(yh);

                        syncEcgData.ecgData.add(y);
                    }
                }
            }

            int itemCount = syncEcgData.ecgData.size();
            if (0 < itemCount) {
                // The duration is the sample count divided by 126, rounded up to whole seconds:
                // 126 samples give 1 second, 127 give 2, and 300 give ceil(2.38) = 3.
                int duration = (int) Math.ceil(itemCount / 126.0);
                syncEcgData.end = syncEcgData.end.plusSeconds(duration);

                // Output names differ from the getters: healthIndex is read from the HRV getter
                // and qualityIndex from the body getter.
                syncEcgData.fatigueIndex = info.getOffLineHealthFatigueIndex();
                syncEcgData.healthIndex = info.getOffLineHealthHrvIndex();
                syncEcgData.heartIndex = info.getOffLineHealtHeartIndex();
                syncEcgData.loadIndex = info.getOffLineHealthLoadIndex();
                syncEcgData.qualityIndex = info.getOffLineHealthBodyIndex();
                syncEcgData.heartRate = info.getOffLineEcgHR();
                syncEcgData.diastolic = info.getOffLineEcgDBP();
                syncEcgData.systolic = info.getOffLineEcgSBP();
            } else {
                // A recording without any Double samples yields null rather than an empty record.
                syncEcgData = null;
            }
        } catch (Exception e) {
            syncEcgData = null;
        }

        return syncEcgData;
    }

    /**
     * Scalars are written as strings through a map, while "data" is a numeric JSON array that
     * keeps the sample order.
     */
    public JSONObject toJson() throws JSONException {
        Map<String, String> baseMap = new HashMap<>();
        baseMap.put("start", this.start.format(SyncUtils.syncDateTimeFormatter));
        baseMap.put("end", this.end.format(SyncUtils.syncDateTimeFormatter));

        baseMap.put("fatigueIndex", Integer.toString(this.fatigueIndex));
        baseMap.put("healthIndex", Integer.toString(this.healthIndex));
        baseMap.put("heartIndex", Integer.toString(this.heartIndex));
        baseMap.put("loadIndex", Integer.toString(this.loadIndex));
        baseMap.put("qualityIndex", Integer.toString(this.qualityIndex));
        baseMap.put("heartRate", Integer.toString(this.heartRate));
        baseMap.put("diastolic", Integer.toString(this.diastolic));
        baseMap.put("systolic", Integer.toString(this.systolic));

        JSONObject json = new JSONObject(baseMap);

        JSONArray jsonData = new JSONArray();
        for (int item: this.ecgData) {
            jsonData.put(item);
        }

        json.put("data", jsonData);
        return json;
    }

}
