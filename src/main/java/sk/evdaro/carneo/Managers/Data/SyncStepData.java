/*
 * Represents one slot of step activity, made of a start time, a distance and a step count, and
 * converts records from several wristband SDKs into it. Each static factory reads one vendor's
 * record and normalises its time into a LocalDateTime. Fractional distances are scaled by 1000 and
 * rounded, and missing distances are derived from steps times a per-device factor. Most factories
 * return null for missing, unparsable or negative input. The add methods let callers accumulate
 * totals into an existing instance, and toJson writes the three fields as strings.
 */
package sk.evdaro.carneo.Managers.Data;

import com.htsmart.wristband2.bean.data.StepData;
import com.dalvanex.blesdk.decode.entity.sport.SportBean;
import com.lanriren.ble.base.communication.entity.BleStepDetails;
import com.tjdL4.tjdmain.contr.Health_TodayPedo;
import com.veepoo.protocol.model.datas.HalfHourSportData;
import com.zhuoting.health.bean.SportInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

import sk.evdaro.carneo.Managers.Device.CommonKctSingleton;
import sk.evdaro.carneo.Managers.Device.HLifeDevice;
import sk.evdaro.carneo.Managers.Device.SlimFitDevice;

public class SyncStepData extends SyncCustomData {
    private LocalDateTime day;
    private int distance;
    private int steps;

    /**
     * Used by the factories; day stays null until a factory sets it, and toJson requires it to be
     * set.
     */
    private SyncStepData() {
        distance = 0;
        steps = 0;
    }

    SyncStepData(LocalDateTime day, int distance, int steps) {
        this.day = day;
        this.distance = distance;
        this.steps = steps;
    }

    LocalDateTime getDateTime() {
        return this.day;
    }
    void setDateTime(LocalDateTime dateTime) { this.day = dateTime; }

    int getDistance() {
        return this.distance;
    }
    void setDistance(int distance) {
        this.distance = distance;
    }
    /**
     * Adds to the running distance and returns the new total.
     */
    int addDistance(int deltaDistance) {
        this.distance += deltaDistance;
        return distance;
    }

    int getSteps() {
        return this.steps;
    }
    /**
     * Adds to the running step count and returns the new total.
     */
    int addSteps(int deltaSteps) {
        this.steps += deltaSteps;
        return steps;
    }

    /////////////////////////////////////////////
    // static
    static SyncStepData fromHalfHourSportData(HalfHourSportData data) {
        if (data == null) {
            return null;
        }
        SyncStepData syncStepData = new SyncStepData();
        syncStepData.day = SyncUtils.localDateTimeFromTimeData(data.getTime());
        syncStepData.distance = (int)Math.round(data.getDisValue() * 1000.0);
        syncStepData.steps = data.getStepValue();
        return syncStepData;
    }

    /**
     * mTime is read as the hour of day and mStep as the step count. Distance is steps times the
     * factor rounded, so 1000 steps at 0.7 gives 700. A parse failure, an hour outside 0–23 or a
     * null day is caught and yields null.
     */
    static SyncStepData fromTjdPedoStep(LocalDateTime day, Health_TodayPedo.StepDiz stepData, double stepsToDistance) {
        if (stepData ==  null) {
            return null;
        }
        try {
            SyncStepData syncStepData = new SyncStepData();

            int hour = Integer.parseInt(stepData.mTime, 10);
            int stepValue = Integer.parseInt(stepData.mStep, 10);

            syncStepData.day = LocalDateTime.of(day.toLocalDate(), LocalTime.of(hour, 0, 0));
            syncStepData.distance = (int)Math.round((double)stepValue * stepsToDistance);
            syncStepData.steps = stepValue;
            if (syncStepData.distance >= 0 && syncStepData.steps >= 0) {
                return syncStepData;
            }
        } catch (Exception ignored) {
            // ignore errors
        }
        return null;
    }

    public static SyncStepData fromSportInfo(SportInfo step) {
        if (step == null) {
            return null;
        }
        SyncStepData syncStepData = new SyncStepData();
        // Parse failures leave day null, which the check below turns into a null result. The
        // string comparison is lexicographic, so records whose text sorts before "2019-01-01" are
        // dropped.
        String timeString = step.timeFormet + " " + step.beginhhmm + ":00";
        try {
            syncStepData.day = LocalDateTime.parse(timeString, HLifeDevice.dateTimeFormatter);
        } catch (Exception ignore) { }
        syncStepData.distance = step.des;
        syncStepData.steps = step.step;
        if (syncStepData.day == null || timeString.compareTo("2019-01-01") < 0 ||
             syncStepData.steps == 65535 || syncStepData.distance == 65535) {
            return null;
        }
        return syncStepData;
    }


    // ZhBracelet
    static SyncStepData fromZhBraceletStep(LocalDate day, int hour, int steps, double stepsToDistance) {
        try {
            SyncStepData syncStepData = new SyncStepData();

            syncStepData.day = LocalDateTime.of(day, LocalTime.of(hour, 0, 0));
            syncStepData.distance = (int)Math.round((double)steps * stepsToDistance);
            syncStepData.steps = steps;
            if (syncStepData.distance >= 0 && syncStepData.steps >= 0) {
                return syncStepData;
            }
        } catch (Exception ignore) {
        }
        return null;
    }



    // Kct
    static SyncStepData fromKctMap(HashMap map, int stepsHack, int distanceHack) {
        if (map == null) {
            return null;
        }
        Object date = map.get("date");
        Object time = map.get("time");
        Object dayObj = map.get("day");
        Object monthObj = map.get("month");
        Object yearObj = map.get("year");
        Object hour = map.get("hour");
        Object distanceStr = map.get("distance");
        Object stepStr = map.get("step");
        // In the string layout, time is combined with date as "date time:00" and parsed with the
        // Kct formatter; any parse failure returns null.
        if (date instanceof String && distanceStr instanceof String && stepStr instanceof String) {
            SyncStepData syncStepData = new SyncStepData();
            try {
                String dateTime = date+ " " + time + ":00";
                syncStepData.day = LocalDateTime.parse(dateTime, CommonKctSingleton.dateTimeInputFormatter);
                syncStepData.distance = Integer.parseInt((String)distanceStr, 10);
                syncStepData.steps = Integer.parseInt((String)stepStr, 10);
            } catch (Exception ex) {
                return null;
            }
            if (syncStepData.distance < 0 || syncStepData.steps < 0) {
                return null;
            }
            return syncStepData;
        } else if (dayObj instanceof Integer && monthObj instanceof Integer && yearObj instanceof Integer && hour instanceof Integer &&
                distanceStr instanceof Double && stepStr instanceof Integer) {
            Integer day = (Integer)dayObj;
            // Day, month and year must each be positive. Any other case, including a map matching
            // neither layout, falls through to the final null.
            if (day > 0) {
                Integer month = (Integer)monthObj;
                if (month > 0) {
                    Integer year = (Integer)yearObj;
                    if (year > 0) {
                        SyncStepData syncStepData = new SyncStepData();
                        syncStepData.day = LocalDateTime.of(year, month, day, (Integer)hour, 0);
                        // For example, distance 2.5 with distanceHack 300 gives 2500 − 300 = 2200,
                        // and 3000 steps with stepsHack 100 give 2900; a negative result makes the
                        // method return null.
                        syncStepData.distance = (int)Math.round((Double)distanceStr *  1000.0 - distanceHack);
                        syncStepData.steps = (Integer)stepStr - stepsHack;
                        if (syncStepData.distance >= 0 && syncStepData.steps >= 0) {
                            return syncStepData;
                        }
                    }
                }
            }
        }
        return null;
    }

    // SlimFit

    static SyncStepData fromStepBean(SportBean.StepBean stepBean, SportBean.DistanceBean distanceBean) {
        if (stepBean == null) {
            return null;
        }
        SyncStepData syncStepData = new SyncStepData();
        String dateTimeString = stepBean.getDateTime();
        try {
            syncStepData.day = LocalDateTime.parse(dateTimeString, SlimFitDevice.generalDateTimeFormatter);
        } catch (Exception ignore) {
        }
        syncStepData.steps = stepBean.getValue();
        int distanceValue;
        // The distance bean is used only when its timestamp string equals the step bean's.
        // Otherwise distance is estimated from steps times SlimFitDevice.stepsToDistance.
        if (distanceBean != null && stepBean.getDateTime().equals(distanceBean.getDateTime())) {
            distanceValue = distanceBean.getValue();
        } else {
            distanceValue = (int) Math.round((double)syncStepData.steps * SlimFitDevice.stepsToDistance);
        }
        syncStepData.distance = distanceValue;
        if (syncStepData.day == null || syncStepData.distance < 0 || syncStepData.steps < 0) {
            return null;
        }
        return syncStepData;
    }




    // HtSmart
    static SyncStepData fromHtSmartStepData(StepData data) {
        if (data == null) {
            return null;
        }
        SyncStepData syncStepData = new SyncStepData();
        long timestampValue = data.getTimeStamp();
        syncStepData.day = SyncUtils.localDateTimeFromTimestamp(timestampValue);
        syncStepData.distance = (int)Math.round(data.getDistance() * 1000.0);
        syncStepData.steps = data.getStep();
        if (syncStepData.day == null || timestampValue <= 0 || syncStepData.distance < 0 || syncStepData.steps < 0) {
            return null;
        }
        return syncStepData;
    }

    // CRP
    static SyncStepData fromCrpSteps(LocalDateTime itemDay, int stepValue, double stepsToDistance) {
        SyncStepData syncStepData = new SyncStepData();
        syncStepData.day = LocalDateTime.of(itemDay.toLocalDate(), itemDay.toLocalTime());
        syncStepData.distance = (int)Math.round((double)stepValue * stepsToDistance);
        syncStepData.steps = stepValue;
        if (syncStepData.distance >= 0 && syncStepData.steps >= 0) {
            return syncStepData;
        }
        return null;
    }

    // QC
    // QC step details come in 15-minute slots
    static SyncStepData fromQcStepDetails(BleStepDetails stepDetails) {
        if (stepDetails == null) {
            return null;
        }

        // couple of essential data
        int itemDay = stepDetails.getDay();
        int itemMonth = stepDetails.getMonth();
        int itemYear = stepDetails.getYear();
        int timeIndex = stepDetails.getTimeIndex();

        int hour = timeIndex / 4; // time range index is defined as hour * 4 + offsetInHour / intervalLength
        // For example, timeIndex 37 gives hour 9 and minute (37 % 4) × 15 = 15, that is 09:15.
        int minute = (timeIndex % 4) * 15;

        SyncStepData syncStepData = new SyncStepData();
        // LocalDateTime.of throws on invalid fields, and the record is then dropped. A timeIndex of 96
        // or more gives hour 24 and throws.
        try {
            syncStepData.day = LocalDateTime.of(itemYear, itemMonth, itemDay, hour, minute, 0, 0);
        } catch (Exception ignore) {
            return null;
        }
        syncStepData.distance = stepDetails.getDistance();
        syncStepData.steps = stepDetails.getWalkSteps();
        if (syncStepData.day == null || syncStepData.distance < 0 || syncStepData.steps < 0) {
            return null;
        }
        return syncStepData;
    }

    ////////////////////////////////////////////////////////
    // SyncCustomData override
    @Override
    public JSONObject toJson() {
        // Requires day to be non-null; every factory that returns an instance sets it.
        Map<String, String> map = new HashMap<>();
        map.put("day", this.day.format(SyncUtils.syncDateTimeFormatter));
        map.put("distance", Integer.toString(distance));
        map.put("steps", Integer.toString(steps));
        return new JSONObject(map);
    }
}
