/*
 * Turns sport-session records from several wristband SDKs into one common sport record: session
 * start and end, sport type, data interval, optional training zones, and a list of
 * SyncSportDataItem values, plus GPS points for one source. Each static factory reads a different
 * SDK type. It fills the fields, delegates item conversion to the matching SyncSportDataItem
 * factory, and returns null when required times or values are missing. Except for the Veepoo
 * header, every factory ends with addCrc32, which serialises the record through toJson and stores
 * a CRC-32 of that text. Callers can then spot a changed session by comparing checksums.
 */
package sk.evdaro.carneo.Managers.Data;

import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPTrainingInfo;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.SportItem;
import com.dalvanex.blesdk.decode.entity.sport.SportModeBean;
import com.lanriren.ble.base.communication.sport.SportPlusEntity;
import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.zaldevel.ble.bean.DevSportInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

import sk.evdaro.carneo.Managers.Device.SlimFitDevice;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.SportDataInterval;
import sk.evdaro.carneo.Managers.Types.SportTrainingZones;
import sk.evdaro.carneo.Managers.Types.SportType;
import sk.evdaro.carneo.Managers.Types.kct.KctSportModeType;
import sk.evdaro.carneo.Managers.Types.sn.SnSportModeType;

/* Collection of sport data */

public class SyncSportData extends SyncCustomData {

    private LocalDateTime start = null;                             // Sport start date and time
    private LocalDateTime end = null;                               // Sport end date and time
    private int pauseLength = 0;                                    // Pause length
    private SportDataInterval dataInterval = SportDataInterval.MINUTE;  // Sport data interval
    private SportType sportType = SportType.RUNNING;                    // Type of sport
    private double temperature = -100;                              // Average sport temperature
    private String weatherIcon = "";                                // Optional weather icon during sport
    /**
     * Every factory sets this to an empty list before adding items, so it is non-null on any
     * returned record. toJson sorts it in place by minute.
     */
    private ArrayList<SyncSportDataItem> sportData = null;          // Sport data
    private ArrayList<SyncSportLocationItem> sportLocations = null; // Optional sport GPS location data
    /**
     * Null when the source reports no zone times; toJson then writes -1 for each of the five zone
     * fields.
     */
    private SportTrainingZones trainingZones = null;                // Sport training zones
    /**
     * Either copied from the Veepoo header or computed by addCrc32 from the JSON form. The cast
     * from the 32-bit unsigned CRC means the value can be negative.
     */
    private int crc;                                                // CRC-32 data for fast change detection

    int getCrc() {
        return crc;
    }

    /**
     * Builds only the session header: the checksum comes from the device and no addCrc32 call is
     * made. The item list is left empty for addSportDataItem to fill.
     */
    public static SyncSportData fromVeepooSportModelOriginHeadData(SportModelOriginHeadData data, DeviceModel deviceModel) {
        if (data == null) return null;

        SyncSportData item = new SyncSportData();

        item.crc = data.getCrc();
        item.start = SyncUtils.localDateTimeFromTimeData(data.getStartTime());
        item.end = SyncUtils.localDateTimeFromTimeData(data.getStopTime());
        item.pauseLength = data.getPauseTime();
        item.dataInterval = SportDataInterval.MINUTE;

        // The Veepoo sport type is mapped only for GEAR_PLATINUM; other models always record
        // RUNNING. RUNNING is also the fallback for an unmapped code.
        if (deviceModel  == DeviceModel.GEAR_PLATINUM) {
            item.sportType = SportType.fromVeepooSportType(data.getSportType(), SportType.RUNNING);
        }
        else {
            item.sportType = SportType.RUNNING;
        }

        item.sportData = new ArrayList<>();

        return item;
    }

    /**
     * Reads the KCT sport fields from an untyped map. Any required key that is missing or not an
     * Integer makes the method return null.
     */
    public static SyncSportData fromKctMap(HashMap map, UserProfile userProfile) {
        if (map == null) return null;

        Object type_o = map.get("type");
        Object day_o = map.get("day");
        Object month_o = map.get("month");
        Object year_o = map.get("year");
        Object startHour_o = map.get("startHour");
        Object startMin_o = map.get("startMin");
        Object startSec_o = map.get("startSec");
        // Seconds are optional in the map and default to 0, while hours and minutes stay
        // mandatory.
        if (startSec_o == null) startSec_o = 0;
        Object endHour_o = map.get("endHour");
        Object endMin_o = map.get("endMin");
        Object endSec_o = map.get("endSec");
        if (endSec_o == null) endSec_o = 0;

        if ((type_o instanceof Integer) && (day_o instanceof Integer) && (month_o instanceof Integer) && (year_o instanceof Integer) &&
            (startHour_o instanceof Integer) && (startMin_o instanceof Integer) && (startSec_o instanceof Integer) &&
            (endHour_o instanceof Integer) && (endMin_o instanceof Integer) && (endSec_o instanceof Integer)) {

            Integer type = (Integer)type_o;
            Integer day = (Integer)day_o;
            Integer month = (Integer)month_o;
            Integer year = (Integer)year_o;
            Integer startHour = (Integer)startHour_o;
            Integer startMin = (Integer)startMin_o;
            Integer startSec = (Integer)startSec_o;
            Integer endHour = (Integer)endHour_o;
            Integer endMin = (Integer)endMin_o;
            Integer endSec = (Integer)endSec_o;

            // A zero or negative date part rejects the record. Out-of-range values such as month
            // 13 or hour 25 make LocalDateTime.of throw instead.
            if ((day > 0) && (month > 0) && (year > 0)) {
                SyncSportData item = new SyncSportData();

                item.start = LocalDateTime.of(year, month, day, startHour, startMin, startSec);
                item.end = LocalDateTime.of(year, month, day, endHour, endMin, endSec);
                item.pauseLength = 0;
                item.dataInterval = SportDataInterval.MINUTE;
                item.sportType = KctSportModeType.toSportType(type);
                item.sportData = new ArrayList<>();
                // The map has one date for both times, so an end clock earlier than the start
                // means the session crossed midnight. For example, 23:40 to 00:20 on the same date
                // becomes 00:20 on the following day.
                if (item.start.isAfter(item.end)) {
                    item.end = item.end.plusDays(1L);
                }

                // A KCT record yields at most one item. Distance is estimated from steps and the
                // user's height and gender.
                SyncSportDataItem subItem = SyncSportDataItem.fromKctMap(map, userProfile);
                if (subItem != null) item.sportData.add(subItem);

                item.addCrc32();
                return item;
            }
        }

        return null;
    }

    public static SyncSportData fromDalvanexSportModeBean(SportModeBean data) {
        if (data == null) return null;

        SyncSportData item = new SyncSportData();

        try {
            // Both parsed times are shifted back one hour. A parse failure is swallowed and leaves
            // start or end null, which the check below turns into a null result.
            item.start = LocalDateTime.parse(data.getBeginDateTime(), SlimFitDevice.generalDateTimeFormatter).minusHours(1);
            item.end = LocalDateTime.parse(data.getEndDateTime(), SlimFitDevice.generalDateTimeFormatter).minusHours(1);
        }
        catch (Exception e) {
        }
        item.pauseLength = 0;
        item.dataInterval = SportDataInterval.MINUTE;
        item.sportType = SnSportModeType.toSportType(data.getModeType());
        item.sportData = new ArrayList<>();

        SyncSportDataItem subItem = SyncSportDataItem.fromDalvanexSportModeBean(data);
        if (subItem != null) item.sportData.add(subItem);

        // This check must stay before addCrc32, because toJson formats start and end and would
        // fail on null.
        if ((item.start == null) || (item.end == null)) {
            return null;
        }

        item.addCrc32();

        return item;
    }

    /**
     * Uses the per-item list when the SDK supplies one; otherwise it builds a single item from the
     * session totals.
     */
    public static SyncSportData fromHtSmartSportData(SportData data) {
        if (data == null) return null;

        SyncSportData item = new SyncSportData();

        long ts = data.getTimeStamp();
        int duration = data.getDuration();
        item.start = SyncUtils.localDateTimeFromTimestamp(ts);
        // The duration is taken in seconds and scaled to milliseconds. For example, ts plus 1800
        // gives an end 1800000 ms, or 30 minutes, after the start.
        item.end = SyncUtils.localDateTimeFromTimestamp(ts + ((long)duration) * (long)1000);
        item.pauseLength = 0;
        item.dataInterval = SportDataInterval.MINUTE;
        item.sportType = SportType.fromHtSportType(data.getSportType());
        item.sportData = new ArrayList<>();

        List<SportItem> subItemList = data.getItems();
        if ((subItemList != null) && (subItemList.size() > 0)) {
            for (SportItem subItem : subItemList) {
                SyncSportDataItem dataItem = SyncSportDataItem.fromHtSmartSportItem(subItem);
                if (dataItem != null) {
                    item.sportData.add(dataItem);
                }
            }
        }
        else {
            SyncSportDataItem dataItem = SyncSportDataItem.fromHtSmartSportData(data);
            if (dataItem != null) {
                item.sportData.add(dataItem);
            }
        }

        // Besides null times, a non-positive timestamp or duration rejects the session. This
        // happens only after the items are built.
        if ((item.start == null) || (item.end == null) || (ts <= 0) || (duration <= 0)) {
            return null;
        }

        item.addCrc32();

        return item;
    }

    /**
     * Start and end are taken directly as timestamps. The single item carries the totals, with
     * distance estimated from steps when the device reports none.
     */
    public static SyncSportData fromCrpMovementHeartRateInfo(CRPMovementHeartRateInfo data) {
        if (data == null) return null;

        SyncSportData item = new SyncSportData();

        item.start = SyncUtils.localDateTimeFromTimestamp(data.getStartTime());
        item.end = SyncUtils.localDateTimeFromTimestamp(data.getEndTime());
        item.pauseLength = 0;
        item.dataInterval = SportDataInterval.MINUTE;
        item.sportType = SportType.fromCrpMovementHeartRateInfo(data.getType());
        item.sportData = new ArrayList<>();

        SyncSportDataItem dataItem = SyncSportDataItem.fromCrpMovementHeartRateInfo(data);
        if (dataItem != null) {
            item.sportData.add(dataItem);
        }

        if ((item.start == null) || (item.end == null)) {
            return null;
        }

        item.addCrc32();

        return item;
    }

    public static SyncSportData fromCrpTrainingInfo(CRPTrainingInfo data) {
        if (data == null) return null;

        SyncSportData item = new SyncSportData();

        item.start = SyncUtils.localDateTimeFromTimestamp(data.getStartTime());
        item.end = SyncUtils.localDateTimeFromTimestamp(data.getEndTime());
        item.pauseLength = 0;
        item.dataInterval = SportDataInterval.MINUTE;
        // The training type goes through the same mapper as the movement heart-rate type.
        item.sportType = SportType.fromCrpMovementHeartRateInfo(data.getType());
        item.sportData = new ArrayList<>();

        SyncSportDataItem dataItem = SyncSportDataItem.fromCrpTrainingInfo(data);
        if (dataItem != null) {
            item.sportData.add(dataItem);
        }

        if ((item.start == null) || (item.end == null)) {
            return null;
        }

        item.addCrc32();

        return item;
    }

    public static SyncSportData fromQcSportPlusEntity(SportPlusEntity data) {
        if (data == null) return null;

        // The source start is in seconds and is converted to milliseconds. For example, start 1000
        // with duration 60 gives 1000000 to 1060000 ms; a zero or negative duration is rejected
        // here.
        long startEpochTs = data.mStartTime * (long)1000;
        long endEpochTs = startEpochTs + (data.mDuration * (long)1000);
        if (startEpochTs >= endEpochTs) return null;

        SyncSportData item = new SyncSportData();

        // The epoch values are read as local time in a fixed zone rather than the phone's zone.
        ZoneId timeZone = ZoneId.of("Asia/Shanghai");
        item.start = LocalDateTime.ofInstant(Instant.ofEpochMilli(startEpochTs), timeZone);
        item.end = LocalDateTime.ofInstant(Instant.ofEpochMilli(endEpochTs), timeZone);
        item.pauseLength = 0;
        item.dataInterval = SportDataInterval.MINUTE;
        item.sportType = SportType.fromQcSportType(data.mSportType);
        item.sportData = new ArrayList<>();

        SyncSportDataItem dataItem = SyncSportDataItem.fromQcSportEntity(data);
        if (dataItem != null) {
            item.sportData.add(dataItem);
        }

        if ((item.start == null) || (item.end == null)) {
            return null;
        }

        item.addCrc32();

        return item;
    }

    /**
     * The only factory that also fills training zones and GPS locations, and it uses a ten-second
     * data interval.
     */
    public static SyncSportData fromZaldevelDevSportInfoBean(DevSportInfoBean data) {
        if (data == null) return null;

        long startEpochTs = data.getReportSportStartTime();
        // The start value is used as-is, while the duration is multiplied by 1000, so both are
        // combined as milliseconds.
        long endEpochTs = data.getReportSportStartTime() + (data.getReportDuration() * (long)1000);
        if (startEpochTs >= endEpochTs) return null;

        SyncSportData item = new SyncSportData();

        item.start = SyncUtils.localDateTimeFromTimestamp(startEpochTs);
        item.end = SyncUtils.localDateTimeFromTimestamp(endEpochTs);
        item.pauseLength = 0;
        item.dataInterval = SportDataInterval.TEN_SECONDS;
        item.sportType = SportType.fromZaldevelSportType(data.getRecordPointSportType());
        item.sportData = new ArrayList<>();

        int light = (int)data.getReportHeartWarmUp();
        int aerobic = (int)data.getReportHeartFatBurning();
        int aerobicEndurance = (int)data.getReportHeartAerobic();
        int anaerobic = (int)data.getReportHeartAnaerobic();
        int maximum = (int)data.getReportHeartLimitTime();
        // Zones are kept only if at least one zone time is positive. All five zero values leave
        // trainingZones null, which serialises as -1.
        if ((light > 0) || (aerobic > 0) || (aerobicEndurance > 0) || (anaerobic > 0) || (maximum > 0)) {
            item.trainingZones = new SportTrainingZones(light, aerobic, aerobicEndurance, anaerobic, maximum);
        }

        List<DevSportInfoBean.RecordPointSportData> itemList = data.getRecordPointSportData();
        if ((itemList != null) && (itemList.size() > 0)) {
            for (DevSportInfoBean.RecordPointSportData itemData : itemList) {
                SyncSportDataItem subItem = SyncSportDataItem.fromZaldevelRecordPointSportData(itemData);
                if (subItem != null) {
                    item.sportData.add(subItem);
                }
            }
        }
        else {
            SyncSportDataItem subItem = SyncSportDataItem.fromZaldevelDevSportInfoBean(data);
            if (subItem != null) {
                item.sportData.add(subItem);
            }
        }

        // Whatever the location factory returns is stored; toJson skips the location array when it
        // is null or empty.
        item.sportLocations = SyncSportLocationItem.fromZaldevelDevSportInfoBean(data);

        if ((item.start == null) || (item.end == null)) {
            return null;
        }

        item.addCrc32();

        return item;
    }

    /**
     * Appends without sorting and without recomputing crc.
     */
    void addSportDataItem(SyncSportDataItem data) {
        sportData.add(data);
    }

    /**
     * The checksum covers exactly the text toJson produces. Because that text includes enum
     * ordinals and the sorted item list, reordering an enum or changing any serialised field
     * changes every checksum.
     */
    private void addCrc32() {
        CRC32 crc32 = new CRC32();

        // getBytes uses the platform default charset, so the checksum assumes the same charset on
        // each run.
        crc32.update(this.toJson().toString().getBytes());
        crc = (int)crc32.getValue();
    }

    /**
     * Every scalar is stored as a string, and enums are written as their ordinal numbers. Items
     * and locations go in as nested arrays under "sportData" and "sportLocation".
     */
    @Override
    public JSONObject toJson() {
        Map<String, String> sportJson = new HashMap<>();

        JSONArray sportDataJson = new JSONArray();
        JSONArray sportLocationJson = null;

        sportJson.put("start", start.format(SyncUtils.syncDateTimeFormatter));
        sportJson.put("end", end.format(SyncUtils.syncDateTimeFormatter));
        sportJson.put("pauseLength", Integer.toString(pauseLength));
        sportJson.put("dataInterval", Integer.toString(dataInterval.ordinal()));
        sportJson.put("sportType", Integer.toString(sportType.ordinal()));
        sportJson.put("temperature", Double.toString(temperature));
        sportJson.put("weatherIcon", weatherIcon);
        sportJson.put("trainingLight", Integer.toString(trainingZones != null ? trainingZones.getLight() : -1));
        sportJson.put("trainingAerobic", Integer.toString(trainingZones != null ? trainingZones.getAerobic() : -1));
        sportJson.put("trainingAerobicEndurance", Integer.toString(trainingZones != null ? trainingZones.getAerobicEndurance() : -1));
        sportJson.put("trainingAnaerobic", Integer.toString(trainingZones != null ? trainingZones.getAnaerobic() : -1));
        sportJson.put("trainingMaximum", Integer.toString(trainingZones != null ? trainingZones.getMaximum() : -1));

        // The list is sorted in place, which changes the record's own order. Collections.sort is
        // stable, so items that share minute 0 keep their insertion order.
        Collections.sort(sportData, (item1, item2) -> Integer.compare(item1.getMinute(), item2.getMinute()));
        for (int i = 0, n = sportData.size(); i < n; i++) {
            sportDataJson.put(sportData.get(i).toJson());
        }

        if (sportLocations != null && !sportLocations.isEmpty()) {
            sportLocationJson = new JSONArray();
            for (int i = 0, n = sportLocations.size(); i < n; i++) {
                sportLocationJson.put(sportLocations.get(i).toJson());
            }
        }

        JSONObject sportJsonObject = new JSONObject(sportJson);
        try {
            sportJsonObject.put("sportData", sportDataJson);
            if (sportLocationJson != null) {
                sportJsonObject.put("sportLocation", sportLocationJson);
            }
        }
        catch (JSONException e) {
        }

        return sportJsonObject;
    }
}
