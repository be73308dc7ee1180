/*
 * Static factories turn heart-rate records from several watch SDKs into a SyncHeartRateDataList,
 * and the class keeps no state of its own. Each factory returns null for a null source and
 * otherwise a new list, which may be empty. Some convert each record one to one through a
 * SyncHeartRateData converter. Others receive a bare series of readings and compute each timestamp
 * themselves, either from the reading's position in a day or by spreading readings across a
 * session's start and end.
 */
package sk.evdaro.carneo.Managers.Data;

import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPTrainingInfo;
import com.htsmart.wristband2.bean.data.HeartRateData;
import com.dalvanex.blesdk.decode.entity.health.HeartRateBean;
import com.lanriren.ble.base.communication.rsp.ReadHeartRateRsp;
import com.lanriren.ble.base.communication.sport.SportLocation;
import com.lanriren.ble.base.communication.sport.SportPlusEntity;
import com.tjdL4.tjdmain.contr.Health_HeartBldPrs;
import com.veepoo.protocol.model.datas.HalfHourRateData;
import com.zaldevel.ble.bean.ContinuousHeartRateBean;
import com.zaldevel.ble.bean.OfflineHeartRateBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;

import sk.evdaro.carneo.Managers.Device.CommonZaldevelSingleton;

//generic list for storing heart rate data
public class SyncHeartRateDataList extends SyncCustomDataList<SyncHeartRateData> {

    /**
     * Each HalfHourRateData becomes one entry in source order; a null input list gives null rather
     * than an empty list.
     */
    public static SyncHeartRateDataList fromHalfHourRateDataList(List<HalfHourRateData> dataList) {
        if (dataList == null) return null;

        SyncHeartRateDataList list = new SyncHeartRateDataList();

        for (HalfHourRateData data: dataList) {
            list.add(SyncHeartRateData.fromHalfHourRateData(data));
        }

        return list;
    }

    /**
     * Entries the converter returns as null are dropped, so the result can be shorter than the
     * input.
     */
    public static SyncHeartRateDataList fromTjdHeartPageDataList(List<Health_HeartBldPrs.HrtDiz> dataList) {
        if (dataList == null) return null;

        SyncHeartRateDataList list = new SyncHeartRateDataList();

        for (Health_HeartBldPrs.HrtDiz data: dataList) {
            SyncHeartRateData entry = SyncHeartRateData.fromTjdHeartPageData(data);
            if (entry != null) list.add(entry);
        }

        return list;
    }

    /**
     * The list is read as hourly readings for the given date, where position i is hour i. Only the
     * first 24 positions are used, and non-Integer elements are skipped but still use up their
     * hour, so an Integer at index 5 lands at 05:00.
     */
    public static SyncHeartRateDataList fromZhBraceletHeartInfo(LocalDate date, List heartRateHourDataList) {
        if (heartRateHourDataList == null) return null;

        SyncHeartRateDataList list = new SyncHeartRateDataList();

        int i = 0;
        for (Object value: heartRateHourDataList) {
            if (value instanceof Integer && i < 24) {
                SyncHeartRateData entry = SyncHeartRateData.fromHeartRate(LocalDateTime.of(date, LocalTime.of(i, 0, 0)), (Integer)value);
                if (entry != null) list.add(entry);
            }
            i++;
        }
        return list;
    }

    /**
     * Only HashMap elements are converted; other element types, and maps the converter turns into
     * null, are skipped.
     */
    public static SyncHeartRateDataList fromKctArrayList(ArrayList arrayList) {
        if (arrayList == null) return null;

        SyncHeartRateDataList list = new SyncHeartRateDataList();

        int max = arrayList.size();
        for (int i = 0; i < max; i++) {
            Object value = arrayList.get(i);
            if (value instanceof HashMap) {
                SyncHeartRateData entry = SyncHeartRateData.fromKctMap((HashMap) value);
                if (entry != null) list.add(entry);
            }
        }
        return list;
    }

    /**
     * Returns null when either the bean or its detail list is null; an empty detail list gives an
     * empty result.
     */
    public static SyncHeartRateDataList fromHeartRateBean(HeartRateBean bean) {
        if (bean == null) return null;

        ArrayList<HeartRateBean.HeartRateDetailsBean> detailBeans = bean.getHeartRateDetails();
        if (detailBeans == null) return null;

        SyncHeartRateDataList list = new SyncHeartRateDataList();

        for (HeartRateBean.HeartRateDetailsBean data: detailBeans) {
            list.add(SyncHeartRateData.fromHeartRateDetailsBean(data));
        }

        return list;
    }

    public static SyncHeartRateDataList fromHtSmartHeartRateDataList(List<HeartRateData> dataList) {
        if (dataList == null) return null;

        SyncHeartRateDataList list = new SyncHeartRateDataList();

        for (HeartRateData data: dataList) {
            list.add(SyncHeartRateData.fromHtSmartHeartRateData(data));
        }

        return list;
    }

    /**
     * Only the calendar day of the date argument is used. Reading i is placed i times the interval
     * in minutes after midnight, so with an interval of 5, reading 13 lands at 65 minutes, which
     * is 01:05.
     */
    public static SyncHeartRateDataList fromCrpHeartRateInfo(LocalDateTime date, CRPHeartRateInfo info) {
        if (info == null) return null;

        SyncHeartRateDataList list = new SyncHeartRateDataList();

        List<Integer> heartRateList = info.getHeartRateList();
        int timeInterval = info.getTimeInterval();

        if (heartRateList != null) {
            for (int i = 0, max = heartRateList.size(); i < max; i++) {
                int minutes = i * timeInterval;
                // Readings that would fall outside the day are skipped, including the negative
                // offsets a negative interval would produce; the loop goes on over them rather
                // than stopping.
                if (minutes < 0 || minutes >= 24 * 60) continue;

                SyncHeartRateData entry = SyncHeartRateData.fromHeartRate(
                        LocalDateTime.of(date.getYear(), date.getMonth(), date.getDayOfMonth(), minutes / 60, minutes % 60),
                        heartRateList.get(i));

                if (entry != null) list.add(entry);
            }
        }

        return list;
    }

    /**
     * Readings are spread evenly between start and end, so with start 1000, end 1600 and three
     * readings the timestamps are 1000, 1200 and 1400; the end itself is not reached.
     */
    public static SyncHeartRateDataList fromCrpTrainingInfo(CRPTrainingInfo info) {
        if (info == null) return null;

        SyncHeartRateDataList list = new SyncHeartRateDataList();

        List<Integer> heartRateList = info.getHrList();
        long start = info.getStartTime();
        long end = info.getEndTime();

        // A reversed range gives null rather than an empty list.
        if (start > end) return null;

        if (heartRateList != null) {
            for (int i = 0, max = heartRateList.size(); i < max; i++) {
                // Multiplying before dividing keeps precision, and end-start widens i to long, so
                // the product does not overflow int.
                long tmp = start + (i * (end-start)) / max;

                SyncHeartRateData entry = SyncHeartRateData.fromHeartRate(
                        SyncUtils.localDateTimeFromTimestamp(tmp),
                        heartRateList.get(i));

                if (entry != null) list.add(entry);

                if (tmp > end) break;
            }
        }

        return list;
    }

    /**
     * Builds one day of readings in 5-minute slots, starting at midnight of the day the seconds
     * timestamp falls on in the default time zone.
     */
    public static SyncHeartRateDataList fromQcHeartRateEntity(ReadHeartRateRsp entity) {
        if (entity == null) return null;

        long seconds = entity.getmUtcTime();
        // A zero or negative timestamp counts as absent and gives null.
        if (seconds <= 0) return null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);

        //set the calendar time to start of the day, to have a baseline for hour and minute calculations
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        int day = calendar.get(Calendar.DATE);
        // Calendar months are zero-based, while LocalDateTime.of expects 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        SyncHeartRateDataList list = new SyncHeartRateDataList();

        byte[] heartRateArray = entity.getmHeartRateArray();
        if (heartRateArray != null) {
            for (int i = 0, max = heartRateArray.length; i < max; i++) {
                int minutes = i * 5;
                // At most 288 slots fit in a day; index 288 would be 1440 minutes, so it and every
                // later index are skipped.
                if (minutes < 0 || minutes >= (24 * 60)) continue;

                // The mask reads each byte as unsigned, so a stored byte of -56 becomes a heart
                // rate of 200.
                list.add(SyncHeartRateData.fromHeartRate(
                        LocalDateTime.of(year, month, day, minutes/60, minutes%60),
                        (int) heartRateArray[i] & 0xff));
            }
        }

        return list;
    }

    /**
     * Takes the rate of each location sample, spaces the samples evenly over the session's
     * duration and converts the times in the Asia/Shanghai zone.
     */
    public static SyncHeartRateDataList fromQcSportPlusEntity(SportPlusEntity entity) {
        if (entity == null) return null;

        long start = entity.mStartTime * 1000L;
        long duration = entity.mDuration * 1000L;
        long end = start + duration;
        // A duration of zero or less gives null.
        if (start >= end) return null;

        List<SportLocation> locations = entity.mLocations;
        if (locations == null || locations.isEmpty()) return null;

        SyncHeartRateDataList list = new SyncHeartRateDataList();

        ZoneId utcZone = ZoneId.of("Asia/Shanghai");

        for (int i = 0, max = locations.size(); i < max; i++) {
            // The offset is computed in whole seconds before being scaled to milliseconds, so a
            // 100-second session with 3 samples gives offsets of 0, 33 and 66 seconds.
            LocalDateTime dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(start + (((long) i * entity.mDuration) / max) * 1000L), utcZone);

            SportLocation location = locations.get(i);
            // A null sample is skipped but still uses up its time slot.
            if (location == null) continue;

            list.add(SyncHeartRateData.fromHeartRate(dateTime, location.mRateReal));
        }

        return list;
    }

    /**
     * Readings are spaced continuousHeartRateFrequency minutes apart, starting at midnight of the
     * bean's date. A missing date, a non-positive frequency or empty data gives null.
     */
    public static SyncHeartRateDataList fromZaldevelContinuousHeartRateBean(ContinuousHeartRateBean bean) {
        if (bean == null || bean.date == null || bean.continuousHeartRateFrequency <= 0 || bean.heartRateData == null || bean.heartRateData.isEmpty())
            return null;

        LocalDate date = SyncUtils.localDateFromDateTimeString(bean.date, CommonZaldevelSingleton.dateTimeInputFormatter);
        // A date string the formatter cannot parse gives null.
        if (date == null) return null;

        SyncHeartRateDataList list = new SyncHeartRateDataList();
        int minutes = 0;

        for (Integer values: bean.heartRateData) {
            // Non-positive readings are not stored, but the clock still moves past them, so with a
            // frequency of 5 the reading at index 12 falls at 01:00.
            if (values > 0) list.add(SyncHeartRateData.of(LocalDateTime.of(date, LocalTime.of(minutes/60, minutes%60)), values));
            minutes += bean.continuousHeartRateFrequency;
            // Stops once the next slot would reach midnight, because LocalTime.of cannot take hour
            // 24.
            if (minutes >= 24*60) break;
        }

        return list;
    }

    /**
     * Each measurement carries its own timestamp, which is multiplied by 1000 before it goes to
     * the helper; null measurements and non-positive values are dropped.
     */
    public static SyncHeartRateDataList fromZaldevelOfflineHeartRateBean(OfflineHeartRateBean bean) {
        if (bean == null || bean.list == null || bean.list.isEmpty()) return null;

        SyncHeartRateDataList list = new SyncHeartRateDataList();

        for (OfflineHeartRateBean.MeasureData data: bean.list) {
            if (data != null && data.measureData > 0) {
                list.add(SyncHeartRateData.of(SyncUtils.localDateTimeFromTimestamp(data.measureTimestamp * 1000L), data.measureData));
            }
        }

        return list;
    }
}
