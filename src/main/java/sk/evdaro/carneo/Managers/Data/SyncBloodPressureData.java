/*
 * Represents one blood-pressure reading (time, systolic, diastolic and a measured flag) and
 * converts it from several wristband SDK records. Each converter builds the object, fills fields
 * inside try blocks where parsing can fail, and then returns null if validation fails. Validation
 * differs by source. Most converters need a time and two positive values. The BloodInfo converter
 * needs only a time. The HtSmart converter needs a time and a positive timestamp but does not
 * check the values. Among the converters, only the ZhBracelet ECG one marks the reading as
 * measured.
 */
package sk.evdaro.carneo.Managers.Data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.htsmart.wristband2.bean.data.BloodPressureData;
import com.tjdL4.tjdmain.contr.Health_HeartBldPrs;
import com.veepoo.protocol.model.datas.HalfHourBpData;
import com.zhuoting.health.bean.BloodInfo;
import com.zjw.zhbraceletsdk.bean.OffLineEcgInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Device.CommonTjdSingleton;
import sk.evdaro.carneo.Managers.Device.CommonZhBraceletSingleton;
import sk.evdaro.carneo.Managers.Device.HLifeDevice;
import sk.evdaro.carneo.Utils.DateTimeUtils;

public class SyncBloodPressureData extends SyncCustomData {

    private LocalDateTime createdAt;
    private int systolic = 0;
    private int diastolic = 0;
    private boolean isMeasuredValue = false;

    @NonNull
    public static SyncBloodPressureData of(@NonNull final LocalDateTime createdAt, final int systolic, final int diastolic) {
        // The three-value form marks the reading as not measured.
        return SyncBloodPressureData.of(createdAt, systolic, diastolic, false);
    }

    @NonNull
    public static SyncBloodPressureData of(@NonNull final LocalDateTime createdAt, final int systolic, final int diastolic, final boolean isMeasuredValue) {
        final SyncBloodPressureData obj = new SyncBloodPressureData();
        obj.createdAt = DateTimeUtils.cloneLocalDateTime(createdAt);
        obj.systolic = systolic;
        obj.diastolic = diastolic;
        obj.isMeasuredValue = isMeasuredValue;
        return obj;
    }

    /**
     * Unlike the blood-oxygen counterpart, this one also rejects a null createdAt.
     */
    @Nullable
    static SyncBloodPressureData fromBloodPressure(@Nullable final LocalDateTime createdAt, final int systolic, final int diastolic) {
        // only valid entity object
        return (((createdAt != null) && (systolic > 0) && (diastolic > 0))
                ? SyncBloodPressureData.of(createdAt, systolic, diastolic)
                : null
        );
    }

    @Nullable
    static SyncBloodPressureData fromHalfHourBpData(@Nullable final HalfHourBpData halfHourBpData) {
        if (halfHourBpData == null) return null;
        final SyncBloodPressureData data = new SyncBloodPressureData();
        // LocalDateTime
        final LocalDateTime createdAt = SyncUtils.localDateTimeFromTimeData(halfHourBpData.getTime());
        data.createdAt = createdAt;
        // values
        data.systolic = halfHourBpData.getHighValue();
        data.diastolic = halfHourBpData.getLowValue();
        // The device's high value becomes systolic and its low value diastolic. A missing time or
        // a value of zero or below gives null.
        return (((createdAt == null) || (data.systolic <= 0) || (data.diastolic <= 0)) ? null : data);
    }

    @Nullable
    public static SyncBloodPressureData fromTjdBloodPrsData(@Nullable final Health_HeartBldPrs.BldPrsDiz bloodInfo) {
        if (bloodInfo == null) return null;
        final SyncBloodPressureData data = new SyncBloodPressureData();
        // datetime
        try {
            // A parse failure leaves createdAt null, and the final check turns that into a null
            // result.
            data.createdAt = LocalDateTime.parse(bloodInfo.mMsrTime, CommonTjdSingleton.generalDateTimeFormatter);
        } catch (Exception ignored) {
        }
        // values
        try {
            // Both parses share one try block. If mHPress parses but mLPress fails, systolic is
            // set, diastolic stays 0, and the reading is rejected.
            data.systolic = Integer.parseInt(bloodInfo.mHPress, 10);
            data.diastolic = Integer.parseInt(bloodInfo.mLPress, 10);
        } catch (Exception ignored) {
        }
        // return
        return (((data.createdAt == null) || (data.systolic <= 0) || (data.diastolic <= 0)) ? null : data);
    }

    @Nullable
    public static SyncBloodPressureData fromBloodInfo(@Nullable final BloodInfo bloodInfo) {
        if (bloodInfo == null) return null;
        final SyncBloodPressureData data = new SyncBloodPressureData();
        // datetime
        final String dateTimeString = bloodInfo.rtimeFormat + " " + bloodInfo.timeStr + ":00";
        try {
            data.createdAt = LocalDateTime.parse(dateTimeString, HLifeDevice.dateTimeFormatter);
        } catch (Exception ignored) {
        }
        // values
        data.systolic = Math.max(bloodInfo.SBP, bloodInfo.DBP);
        data.diastolic = Math.min(bloodInfo.SBP, bloodInfo.DBP);
        // return
        return ((data.createdAt == null) ? null : data);
    }

    @Nullable
    public static SyncBloodPressureData fromZhBraceletOffLineEcgInfo(@Nullable final OffLineEcgInfo ecgInfo) {
        if (ecgInfo == null) return null;
        final SyncBloodPressureData data = new SyncBloodPressureData();
        // datetime
        try {
            data.createdAt = LocalDateTime.parse(ecgInfo.getOffLineEcgDate(), CommonZhBraceletSingleton.dateTimeInputFormatter);
        } catch (Exception ignored) {
        }
        // values
        data.systolic = ecgInfo.getOffLineEcgSBP();
        data.diastolic = ecgInfo.getOffLineEcgDBP();
        // This is the only converter that sets the measured flag.
        data.isMeasuredValue = true;
        // return
        return (((data.createdAt == null) || (data.systolic <= 0) || (data.diastolic <= 0)) ? null : data);
    }

    @Nullable
    static SyncBloodPressureData fromHtSmartBloodPressureData(@Nullable final BloodPressureData bloodPressureData) {
        if (bloodPressureData == null) return null;
        final SyncBloodPressureData data = new SyncBloodPressureData();

        // timestamp
        final long timestamp = bloodPressureData.getTimeStamp();

        // LocalDateTime
        final LocalDateTime createdAt = SyncUtils.localDateTimeFromTimestamp(timestamp);
        // For this source only the timestamp and the converted time decide validity. Systolic and
        // diastolic are kept even when they are zero.
        data.createdAt = createdAt;

        // values
        data.systolic = bloodPressureData.getSbp();
        data.diastolic = bloodPressureData.getDbp();

        // is valid
        return (((createdAt == null) || (timestamp <= 0))
                ? null
                : data
        );
    }

    /**
     * createdAt must be set, because format() on null throws; the factories never produce an
     * object without it.
     */
    @NonNull
    @Override
    public JSONObject toJson() {
        final Map<String, String> map = new HashMap<>();
        map.put("createdAt", createdAt.format(SyncUtils.syncDateTimeFormatter));
        map.put("systolic", Integer.toString(systolic));
        map.put("diastolic", Integer.toString(diastolic));
        // The map holds only strings, so the values are written as decimal text and the flag as
        // "1" or "0".
        map.put("isMeasuredValue", isMeasuredValue ? "1" : "0");
        return new JSONObject(map);
    }

}
