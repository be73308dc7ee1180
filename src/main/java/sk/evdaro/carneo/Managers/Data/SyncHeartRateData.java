/*
 * Converts heart-rate readings from several device libraries into one record of creation time,
 * rate and a measured flag. SyncData uses getCreatedAt and compareCreatedAt to skip readings whose
 * time is already stored. Each factory returns null for null input, and each applies its own
 * checks on the time and the rate, described per method. toJson writes all three values as
 * strings.
 */
package sk.evdaro.carneo.Managers.Data;

import androidx.annotation.Nullable;

import com.htsmart.wristband2.bean.data.HeartRateData;
import com.dalvanex.blesdk.decode.entity.health.HeartRateBean;
import com.tjdL4.tjdmain.contr.Health_HeartBldPrs;
import com.veepoo.protocol.model.datas.HalfHourRateData;
import com.zhuoting.health.bean.HeartInfo;
import com.zjw.zhbraceletsdk.bean.OffLineEcgInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Device.CommonKctSingleton;
import sk.evdaro.carneo.Managers.Device.CommonTjdSingleton;
import sk.evdaro.carneo.Managers.Device.CommonZhBraceletSingleton;
import sk.evdaro.carneo.Managers.Device.HLifeDevice;
import sk.evdaro.carneo.Managers.Device.SlimFitDevice;
import sk.evdaro.carneo.Utils.DateTimeUtils;

public class SyncHeartRateData extends SyncCustomData {

    /**
     * Can stay null when built with the default constructor or, depending on SyncUtils, by
     * fromHalfHourRateData; toJson formats it, so it must be set before serialising.
     */
    private LocalDateTime createdAt;
    private int heartRate;
    /**
     * Set to true by fromZhBraceletOffLineEcgInfo and by the three-argument of; written as "1" or
     * "0".
     */
    private boolean isMeasuredValue;

    LocalDateTime getCreatedAt() {
        return this.createdAt;
    }

    public SyncHeartRateData() {
        this.heartRate = 0;
        this.isMeasuredValue = false;
    }

    /**
     * Defaults the measured flag to false.
     */
    public static SyncHeartRateData of(LocalDateTime createdAt, int heartRate) {
        return of(createdAt, heartRate, false);
    }

    public static SyncHeartRateData of(LocalDateTime createdAt, int heartRate, boolean isMeasuredValue) {
        SyncHeartRateData data = new SyncHeartRateData();

        data.createdAt = DateTimeUtils.cloneLocalDateTime(createdAt);

        data.heartRate = heartRate;
        data.isMeasuredValue = isMeasuredValue;
        return data;
    }

    /**
     * Orders a null time before any real time and treats two nulls as equal; so with stored null,
     * null gives 0 and 10:00 gives -1, while stored 10:00 with null gives 1.
     */
    int compareCreatedAt(@Nullable LocalDateTime compareCreatedAt) {
        if (null == this.createdAt) {
            return (null == compareCreatedAt) ? 0 : -1;
        } else if (null == compareCreatedAt) {
            return 1;
        }

        return this.createdAt.compareTo(compareCreatedAt);
    }

    /**
     * Only the rate is checked: 0 or below gives null, and the time is taken as given.
     */
    @Nullable
    static SyncHeartRateData fromHeartRate(LocalDateTime createdAt, int heartRate) {
        if (0 < heartRate) {
            return SyncHeartRateData.of(createdAt, heartRate);
        }

        return null;
    }

    /**
     * Copies time and rate without any check, so a zero rate is kept.
     */
    @Nullable
    static SyncHeartRateData fromHalfHourRateData(@Nullable HalfHourRateData halfHourRateData) {
        if (null == halfHourRateData) {
            return null;
        }

        SyncHeartRateData syncHeartRateData = new SyncHeartRateData();
        syncHeartRateData.createdAt = SyncUtils.localDateTimeFromTimeData(halfHourRateData.getTime());
        syncHeartRateData.heartRate = halfHourRateData.getRateValue();
        return syncHeartRateData;
    }

    @Nullable
    public static SyncHeartRateData fromTjdHeartPageData(@Nullable Health_HeartBldPrs.HrtDiz heartInfo) {
        if (null == heartInfo) {
            return null;
        }

        SyncHeartRateData syncHeartRateData = new SyncHeartRateData();

        try {
            // If the time fails to parse, the rate is never read and stays 0; either failure leads
            // to null through the check below.
            syncHeartRateData.createdAt = LocalDateTime.parse(heartInfo.mMsrTime, CommonTjdSingleton.generalDateTimeFormatter);
            syncHeartRateData.heartRate = Integer.parseInt(heartInfo.mHrtRate, 10);
        } catch (Exception e) {
            // Not important.
        }

        if (null == syncHeartRateData.createdAt || 0 >= syncHeartRateData.heartRate) {
            syncHeartRateData = null;
        }

        return syncHeartRateData;
    }

    @Nullable
    public static SyncHeartRateData fromHeartInfo(@Nullable HeartInfo heartInfo) {
        if (null == heartInfo) {
            return null;
        }

        SyncHeartRateData syncHeartRateData = new SyncHeartRateData();

        // Joins the date text and the time text, then appends ":00" as seconds before parsing with
        // the HLife format.
        String value = heartInfo.rtimeFormat + " " + heartInfo.timeStr + ":00";
        try {
            syncHeartRateData.createdAt = LocalDateTime.parse(value, HLifeDevice.dateTimeFormatter);
        } catch (Exception e) {
            // Not important.
        }

        // The rate is not checked here, so 0 or a negative value is kept; only a missing time
        // rejects the reading.
        syncHeartRateData.heartRate = heartInfo.heartTimes;

        if (null == syncHeartRateData.createdAt) {
            syncHeartRateData = null;
        }

        return syncHeartRateData;
    }

    @Nullable
    public static SyncHeartRateData fromZhBraceletOffLineEcgInfo(@Nullable OffLineEcgInfo info) {
        if (null == info) {
            return null;
        }

        SyncHeartRateData syncHeartRateData = new SyncHeartRateData();

        try {
            syncHeartRateData.createdAt = LocalDateTime.parse(info.getOffLineEcgDate(), CommonZhBraceletSingleton.dateTimeInputFormatter);
        } catch (Exception e) {
            // Not important.
        }

        syncHeartRateData.heartRate = info.getOffLineEcgHR();
        // Marked as measured because it comes from an ECG recording.
        syncHeartRateData.isMeasuredValue = true;

        if (null == syncHeartRateData.createdAt || 0 >= syncHeartRateData.heartRate) {
            syncHeartRateData = null;
        }

        return syncHeartRateData;
    }

    @Nullable
    static SyncHeartRateData fromKctMap(@Nullable HashMap data) {
        if (null == data) {
            return null;
        }

        Object dateObj = data.get("date");
        Object dayObj = data.get("day");
        Object monthObj = data.get("month");
        Object yearObj = data.get("year");
        Object hourObj = data.get("hour");
        Object minuteObj = data.get("minute");
        Object heartRateObj = data.get("heart");

        SyncHeartRateData syncHeartRateData;
        if (dateObj instanceof String && heartRateObj instanceof String) {
            try {
                syncHeartRateData = new SyncHeartRateData();
            } catch (Exception e) {
                return null;
            }

            try {
                syncHeartRateData.createdAt = LocalDateTime.parse((String) dateObj, CommonKctSingleton.dateTimeInputFormatter);
                syncHeartRateData.heartRate = Integer.parseInt((String) heartRateObj, 10);
            } catch (Exception e) {
                return null;
            }

            if (0 < syncHeartRateData.heartRate) {
                return syncHeartRateData;
            }

            return null;
        }

        // Every part must be an Integer; for example, an hour stored as a String gives null.
        if (!(dayObj instanceof Integer) ||
                !(monthObj instanceof Integer) ||
                !(yearObj instanceof Integer) ||
                !(hourObj instanceof Integer) ||
                !(minuteObj instanceof Integer) ||
                !(heartRateObj instanceof Integer)) {
            return null;
        }

        // Zero or negative day, month or year gives null. Hour and minute are not checked here: an
        // out-of-range value such as minute 60 makes LocalDateTime.of throw, and that exception is
        // not caught here.
        if (0 >= (Integer) dayObj || 0 >= (Integer) monthObj || 0 >= (Integer) yearObj) {
            return null;
        }

        syncHeartRateData = new SyncHeartRateData();
        syncHeartRateData.createdAt = LocalDateTime.of(
                (Integer) yearObj,
                (Integer) monthObj,
                (Integer) dayObj,
                (Integer) hourObj,
                (Integer) minuteObj
        );
        syncHeartRateData.heartRate = (Integer) heartRateObj;

        if (0 < syncHeartRateData.heartRate) {
            return syncHeartRateData;
        }

        return null;
    }

    @Nullable
    static SyncHeartRateData fromHeartRateDetailsBean(@Nullable HeartRateBean.HeartRateDetailsBean heartInfo) {
        if (null == heartInfo) {
            return null;
        }

        SyncHeartRateData syncHeartRateData = new SyncHeartRateData();

        String dateStr = heartInfo.getDateTime();
        try {
            syncHeartRateData.createdAt = LocalDateTime.parse(dateStr, SlimFitDevice.generalDateTimeFormatter);
        } catch (Exception e) {
            // Not important.
        }

        syncHeartRateData.heartRate = heartInfo.getValue();

        if (null == syncHeartRateData.createdAt || 0 >= syncHeartRateData.heartRate) {
            syncHeartRateData = null;
        }

        return syncHeartRateData;
    }

    @Nullable
    static SyncHeartRateData fromHtSmartHeartRateData(@Nullable HeartRateData heartRateData) {
        if (null == heartRateData) {
            return null;
        }

        SyncHeartRateData syncHeartRateData = new SyncHeartRateData();
        // A timestamp of 0 or below is rejected below, even if SyncUtils turned it into a time.
        long timeStamp = heartRateData.getTimeStamp();
        syncHeartRateData.createdAt = SyncUtils.localDateTimeFromTimestamp(timeStamp);
        syncHeartRateData.heartRate = heartRateData.getHeartRate();

        if (null == syncHeartRateData.createdAt || 0 >= timeStamp || 0 >= syncHeartRateData.heartRate) {
            syncHeartRateData = null;
        }

        return syncHeartRateData;
    }

    /**
     * Every value is a string; for example, a rate of 72 that was measured gives heartRate "72"
     * and isMeasuredValue "1".
     */
    @Override
    public JSONObject toJson() {
        Map<String, String> baseMap = new HashMap<>();
        baseMap.put("createdAt", this.createdAt.format(SyncUtils.syncDateTimeFormatter));
        baseMap.put("heartRate", Integer.toString(this.heartRate));
        baseMap.put("isMeasuredValue", this.isMeasuredValue ? "1" : "0");

        return new JSONObject(baseMap);
    }

}
