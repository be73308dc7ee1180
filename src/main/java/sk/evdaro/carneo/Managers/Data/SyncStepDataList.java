/*
 * Converts step records from several wristband SDK formats into one list of SyncStepData, one
 * static factory per format. Each factory returns null when its input is null and otherwise
 * returns a new list. The Tjd, ZhBracelet and Kct converters drop records dated in the future.
 * They also split an hourly record into two half-hour records once the second half of that hour
 * has started. The Kct MTK converter sorts 15-minute records, merges them into half-hour buckets
 * and scales distance. The Zaldevel converter spreads per-interval arrays over one day. The
 * factories share no state.
 */
package sk.evdaro.carneo.Managers.Data;

import com.caltenex.ble.conn.bean.CRPStepsCategoryInfo;
import com.htsmart.wristband2.bean.data.StepData;
import com.dalvanex.blesdk.decode.entity.sport.SportBean;
import com.lanriren.ble.base.communication.entity.BleStepDetails;
import com.tjdL4.tjdmain.contr.Health_TodayPedo;
import com.veepoo.protocol.model.datas.HalfHourSportData;
import com.zaldevel.ble.bean.DailyBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

import sk.evdaro.carneo.Managers.Device.CommonZaldevelSingleton;
import sk.evdaro.carneo.Utils.DateTimeUtils;
import sk.evdaro.carneo.Utils.MathUtils;

/**
 * A list of SyncStepData (it supports add, get, size and Collections.sort), filled by the static
 * factories below.
 */
public class SyncStepDataList extends SyncCustomDataList<SyncStepData> {

    public SyncStepDataList() {
        super();
    }

    // Convert Halfhour Sport Data list

    public static SyncStepDataList fromHalfHourSportDataList(List<HalfHourSportData> halfHourDataList) {
        if (halfHourDataList != null) {
            SyncStepDataList result = new SyncStepDataList();
            for(HalfHourSportData halfHourData: halfHourDataList) {
                // Adds one converted entry per input item, in input order, without filtering what
                // the converter returns.
                result.add(SyncStepData.fromHalfHourSportData(halfHourData));
            }
            return result;
        }
        return null;
    }

    // Convert TjdPedoStep list from one single day

    public static SyncStepDataList fromTjdPedoStepList(LocalDateTime minutesStartDay, Health_TodayPedo.StepDiz[] stepDataList, double stepToDistanceCoeff) {
        if (stepDataList != null) {
            SyncStepDataList result = new SyncStepDataList();
            // Takes now once, so every record in this call is compared against the same instant.
            LocalDateTime now = LocalDateTime.now();
            for(Health_TodayPedo.StepDiz stepDiz: stepDataList) {
                // Records the converter rejects (null) are skipped.
                SyncStepData syncStepData = SyncStepData.fromTjdPedoStep(minutesStartDay, stepDiz, stepToDistanceCoeff);
                if (syncStepData != null) {
                    LocalDateTime syncStepDataDateTime = syncStepData.getDateTime();
                    if (syncStepDataDateTime.isBefore(now)) { // exclude dates in the future
                        // Start of the second half of the record's hour, for example 10:30 for a
                        // record at 10:00.
                        LocalDateTime secondHourStartDate = LocalDateTime.of(syncStepDataDateTime.getYear(),syncStepDataDateTime.getMonth(), syncStepDataDateTime.getDayOfMonth(), syncStepDataDateTime.getHour(), 30);
                        // Splits only when the second half-hour has already begun. For example, a
                        // 10:00 record checked at 10:20 is kept whole, but checked at 10:45 it
                        // becomes 10:00 and 10:30.
                        if (secondHourStartDate.isBefore(now)) {
                            // Ceiling gives the odd unit to the first half, so 7 steps become 4
                            // and 3. The second half receives the remainder, which keeps the sum
                            // unchanged.
                            int distance1 = (int) Math.ceil((double) syncStepData.getDistance() / 2.0d);
                            int steps1 = (int) Math.ceil((double) syncStepData.getSteps() / 2.0d);
                            // The first half is always placed at minute 0 of the hour, whatever
                            // the minute of the source record.
                            SyncStepData syncStepData1 = new SyncStepData(LocalDateTime.of(syncStepDataDateTime.getYear(),syncStepDataDateTime.getMonth(), syncStepDataDateTime.getDayOfMonth(), syncStepDataDateTime.getHour(), 0), distance1, steps1);
                            SyncStepData syncStepData2 = new SyncStepData(secondHourStartDate, syncStepData.getDistance() - distance1, syncStepData.getSteps() - steps1);
                            result.add(syncStepData1);
                            result.add(syncStepData2);
                        } else {
                            result.add(syncStepData);
                        }
                    }
                }
            }
            return result;
        }
        return null;
    }

    // Convert ZhBracelet motionInfo

    public static SyncStepDataList fromZhBraceletMotionInfo(LocalDate minutesStartDay, List stepInfoList, double stepToDistanceCoeff) {
        if (stepInfoList != null) {
            SyncStepDataList result = new SyncStepDataList();
            LocalDateTime now = LocalDateTime.now();
            int listLen = stepInfoList.size();
            for(int i = 0; i < listLen; i++){
                Object stepInfoObj = stepInfoList.get(i);
                // Only Integer entries at index 0 to 23 are used, and the index is passed to
                // fromZhBraceletStep together with the day. Non-Integer entries and entries from
                // index 24 on are ignored.
                if ((stepInfoObj instanceof Integer) && i < 24) {
                    Integer stepInfo = (Integer) stepInfoObj;
                    SyncStepData syncStepData = SyncStepData.fromZhBraceletStep( minutesStartDay, i , stepInfo, stepToDistanceCoeff);
                    if (syncStepData != null) {
                        LocalDateTime syncStepDataDateTime = syncStepData.getDateTime();
                        // Applies the same future filter and half-hour split as
                        // fromTjdPedoStepList.
                        if (syncStepDataDateTime.isBefore(now)) { // exclude dates in the future
                            LocalDateTime secondHourStartDate = LocalDateTime.of(syncStepDataDateTime.getYear(), syncStepDataDateTime.getMonth(), syncStepDataDateTime.getDayOfMonth(), syncStepDataDateTime.getHour(), 30);
                            if (secondHourStartDate.isBefore(now)) {
                                int distance1 = (int) Math.ceil((double) syncStepData.getDistance() / 2.0d);
                                int steps1 = (int) Math.ceil((double) syncStepData.getSteps() / 2.0d);
                                SyncStepData syncStepData1 = new SyncStepData(LocalDateTime.of(syncStepDataDateTime.getYear(), syncStepDataDateTime.getMonth(), syncStepDataDateTime.getDayOfMonth(), syncStepDataDateTime.getHour(), 0), distance1, steps1);
                                SyncStepData syncStepData2 = new SyncStepData(secondHourStartDate, syncStepData.getDistance() - distance1, syncStepData.getSteps() - steps1);
                                result.add(syncStepData1);
                                result.add(syncStepData2);
                            } else {
                                result.add(syncStepData);
                            }
                        }
                    }
                }
            }
            return result;
        }
        return null;
    }

    // Convert Kct Array List

    public static SyncStepDataList fromKctBleArrayList(ArrayList stepInfoList) {
        if (stepInfoList != null) {
            SyncStepDataList result = new SyncStepDataList();
            LocalDateTime now = LocalDateTime.now();
            int listLen = stepInfoList.size();
            // Running totals of steps and distance already converted in this call, passed to
            // fromKctMap with each later record. They grow for every non-null record, including
            // records later dropped as future.
            int previousSteps = 0;
            int previousDistance = 0;
            for(int i = 0; i < listLen; i++){
                Object stepInfoObj = stepInfoList.get(i);
                if (stepInfoObj instanceof HashMap) {
                    HashMap<String, Object> stepInfo = (HashMap<String, Object>) stepInfoObj;
                    SyncStepData syncStepData = SyncStepData.fromKctMap( stepInfo, previousSteps, previousDistance);
                    if (syncStepData != null) {
                        previousSteps += syncStepData.getSteps();
                        previousDistance += syncStepData.getDistance();
                        LocalDateTime syncStepDataDateTime = syncStepData.getDateTime();
                        if (syncStepDataDateTime.isBefore(now)) { // exclude dates in the future
                            LocalDateTime secondHourStartDate = LocalDateTime.of(syncStepDataDateTime.getYear(),syncStepDataDateTime.getMonth(), syncStepDataDateTime.getDayOfMonth(), syncStepDataDateTime.getHour(), 30);
                            // Splits only records that sit exactly on the hour (minute and second
                            // both 0) and whose second half has begun. Any other record is kept
                            // unchanged.
                            if (syncStepDataDateTime.getMinute() == 0 && syncStepDataDateTime.getSecond() == 0 && secondHourStartDate.isBefore(now)) {
                                int distance1 = (int) Math.ceil((double) syncStepData.getDistance() / 2.0d);
                                int steps1 = (int) Math.ceil((double) syncStepData.getSteps() / 2.0d);
                                SyncStepData syncStepData1 = new SyncStepData(LocalDateTime.of(syncStepDataDateTime.getYear(),syncStepDataDateTime.getMonth(), syncStepDataDateTime.getDayOfMonth(), syncStepDataDateTime.getHour(), 0), distance1, steps1);
                                SyncStepData syncStepData2 = new SyncStepData(secondHourStartDate, syncStepData.getDistance() - distance1, syncStepData.getSteps() - steps1);
                                result.add(syncStepData1);
                                result.add(syncStepData2);
                            } else {
                                result.add(syncStepData);
                            }
                        }
                    }
                }
            }
            return result;
        }
        return null;
    }

    // Convert Kct Array List

    public static SyncStepDataList fromKctMtkArrayList(ArrayList stepInfoList, LocalDateTime acceptFromDate) {
        if (stepInfoList == null) {
            return  null;
        }
        // Convert received steps to sync steps
        SyncStepDataList all15minsSteps = new SyncStepDataList();
        int listLen = stepInfoList.size();
        for(int i = 0; i < listLen; i++) {
            Object stepInfoObj = stepInfoList.get(i);
            if (stepInfoObj instanceof HashMap) {
                HashMap<String, Object> stepInfo = (HashMap<String, Object>) stepInfoObj;
                // Unlike fromKctBleArrayList, zero totals are passed, so each record is converted
                // on its own.
                SyncStepData syncStepData = SyncStepData.fromKctMap(stepInfo, 0 ,0);
                if (syncStepData != null) {
                    all15minsSteps.add(syncStepData);
                }
            }
        }
        // sort steps by date to make sure we have right order
        Collections.sort(all15minsSteps, (step1, step2) -> {
            return step1.getDateTime().compareTo(step2.getDateTime());
        });

        // Merge steps into 30min steps
        SyncStepDataList steps30mins = new SyncStepDataList();
        LocalDateTime last15minsSyncStepDataDateTime = null;
        LocalDateTime last30minsSyncStepDataDateTime = null;
        listLen = all15minsSteps.size();
        for(int i = 0; i < listLen; i++){
            SyncStepData step15min = all15minsSteps.get(i);
            LocalDateTime step15minDateTime = step15min.getDateTime();
            LocalDateTime step30minDateTime = DateTimeUtils.toHalfHourDateTime(step15minDateTime);
            // Accepts a record only if it is strictly later than the last accepted 15-minute
            // record, so equal timestamps after the first are skipped. It must also not be before
            // acceptFromDate; a record equal to acceptFromDate is kept. A null acceptFromDate
            // accepts every date.
            if ((last15minsSyncStepDataDateTime == null || last15minsSyncStepDataDateTime.isBefore(step15minDateTime)) && // skip repeated dates
                    (acceptFromDate == null || !step15minDateTime.isBefore(acceptFromDate))
            ) { // exclude dates before the accepted date
                // Because of the sort, a half-hour time that is not after the last bucket's time
                // belongs to that same bucket. Its steps and distance are added into the last list
                // entry.
                if (last30minsSyncStepDataDateTime != null && !last30minsSyncStepDataDateTime.isBefore(step30minDateTime)) {
                    // not the first step, add it to the last in list
                    SyncStepData lastHalfHourStep = steps30mins.get(steps30mins.size() - 1);
                    lastHalfHourStep.addDistance(step15min.getDistance());
                    lastHalfHourStep.addSteps(step15min.getSteps());
                } else {
                    // add first step for this 30min interval
                    step15min.setDateTime(step30minDateTime);
                    steps30mins.add(step15min);
                    last30minsSyncStepDataDateTime = step30minDateTime;
                }
                // Updated only for accepted records, so a skipped duplicate or early record does
                // not move the comparison point.
                last15minsSyncStepDataDateTime = step15minDateTime;
            }
        }
        // finally scale all distance values down by ten
        listLen = steps30mins.size();
        for(int i = 0; i < listLen; i++){
            SyncStepData step30min = steps30mins.get(i);
            // Rounds once per merged bucket, after summing. For example, 1234 becomes 123, and 125
            // becomes 13 because Math.round rounds 12.5 up.
            step30min.setDistance((int) Math.round((double)step30min.getDistance() / 10.0d));
        }
        return steps30mins;
    }

    // Convert Sport Bean

    public static SyncStepDataList fromSportBean(SportBean sportBean) {
        if (sportBean == null) {
            return null;
        }
        List<SportBean.StepBean> stepList = sportBean.getSteps();
        // Steps and distances are paired by index. A missing or short distance list passes null
        // for the unmatched steps.
        List<SportBean.DistanceBean> distanceList = sportBean.getDistances();
        // A null step list returns null even when distances exist.
        if (stepList != null) {
            SyncStepDataList result = new SyncStepDataList();
            int stepsLen = stepList.size();
            int distLen = distanceList != null ? distanceList.size() : 0;
            for(int i = 0; i < stepsLen; i++) {
                SportBean.DistanceBean distance = distanceList != null && i < distLen ? distanceList.get(i) : null;
                result.add(SyncStepData.fromStepBean(stepList.get(i), distance));
            }
            return result;
        }
        return null;
    }

    // Convert HtSmart StepData list

    public static SyncStepDataList fromHtSmartStepDataList(List<StepData> htSmartStepDataList) {
        if (htSmartStepDataList != null) {
            SyncStepDataList result = new SyncStepDataList();
            for(StepData stepData: htSmartStepDataList) {
                result.add(SyncStepData.fromHtSmartStepData(stepData));
            }
            return result;
        }
        return null;
    }

    // Convert CrpStepCategory

    public static SyncStepDataList fromCrpStepsCategoryInfo(LocalDateTime date,  CRPStepsCategoryInfo info, double stepToDistanceCoeff) {
        if (info != null) {
            SyncStepDataList result = new SyncStepDataList();
            LocalDateTime now = LocalDateTime.now();
            List<Integer> stepsList = info.getStepsList();
            // Minutes between consecutive entries of stepsList.
            int timeInterval = info.getTimeInterval();
            if (stepsList != null) {
                int len = stepsList.size();
                for (int i = 0; i < len; i++) {
                    // Offset from midnight of the given day. With an interval of 15, i = 4 gives
                    // 60, which is 01:00. Offsets that are negative or at or beyond 1440 are
                    // skipped.
                    int minutes = i * timeInterval;
                    if (minutes >= 0 && minutes < 1440) {
                        // Only the date part of the date argument is used; its time of day is
                        // ignored.
                        LocalDateTime minuteDate = LocalDateTime.of(date.getYear(), date.getMonth(), date.getDayOfMonth(), minutes / 60, minutes % 60);
                        // Stops at the first slot after now. With a positive interval every later
                        // slot is later still.
                        if (minuteDate.isAfter(now)) {
                            break;
                        }
                        // Null results from fromCrpSteps are skipped.
                        SyncStepData step = SyncStepData.fromCrpSteps(minuteDate, stepsList.get(i), stepToDistanceCoeff);
                        if (step != null) {
                            result.add(step);
                        }
                    }
                }
            }
            return result;
        }
        return null;
    }

    // Convert QcStepDetails

    public static SyncStepDataList fromQcStepDetailsList(ArrayList<BleStepDetails> stepDetailsList) {
        if (stepDetailsList != null) {
            SyncStepDataList result = new SyncStepDataList();
            for(BleStepDetails stepDetails: stepDetailsList) {
                result.add(SyncStepData.fromQcStepDetails(stepDetails));
            }
            return result;
        }
        return null;
    }

    // convert ZaldevelDailyBean into steps list - same as temperatureArray

    public static SyncStepDataList fromZaldevelDailyBean(DailyBean dailyBean) {
        if (dailyBean != null && dailyBean.date != null) {
            LocalDate date = SyncUtils.localDateFromDateTimeString(dailyBean.date, CommonZaldevelSingleton.dateTimeInputFormatter);
            List<Integer> stepData = dailyBean.stepsData;
            List<Integer> distanceData = dailyBean.distanceData;
            // A series is used only if its frequency is positive and its list is non-empty.
            boolean hasSteps = dailyBean.stepsFrequency > 0 && stepData != null && !stepData.isEmpty();
            boolean hasDistance = dailyBean.distanceFrequency > 0 && distanceData != null && !distanceData.isEmpty();
            if (date != null && ( hasSteps || hasDistance )) {
                int gcdFrequency;
                // With two different frequencies, the greatest common divisor becomes the common
                // slot length, and each list is passed to evenlyDistributeArrayValues with its
                // frequency divided by that divisor. For example, steps every 30 and distance
                // every 20 give a slot of 10 and factors 3 and 2.
                if (hasSteps && hasDistance && dailyBean.stepsFrequency != dailyBean.distanceFrequency) {
                    gcdFrequency = MathUtils.gcd(dailyBean.stepsFrequency, dailyBean.distanceFrequency);
                    stepData = MathUtils.evenlyDistributeArrayValues(stepData, dailyBean.stepsFrequency / gcdFrequency);
                    distanceData = MathUtils.evenlyDistributeArrayValues(distanceData, dailyBean.distanceFrequency / gcdFrequency);
                } else {
                    // With one series, or equal frequencies, that series' frequency is the slot
                    // length unchanged.
                    gcdFrequency = hasSteps ? dailyBean.stepsFrequency : dailyBean.distanceFrequency;
                }
                SyncStepDataList result = new SyncStepDataList();
                // Number of slots in one day. A slot of 10 gives 144; a slot above 1440 gives 0
                // and an empty list.
                int dataLengthPerDay = 1440 / gcdFrequency;
                int minutes = 0;
                for(int i = 0; i < dataLengthPerDay; i++) {
                    // A list shorter than the slot count contributes 0 for the missing slots.
                    int steps = hasSteps && i < stepData.size() ? stepData.get(i) : 0;
                    int distance = hasDistance && i < distanceData.size() ? distanceData.get(i) : 0;
                    // Slots with neither steps nor distance are left out, but minutes still
                    // advances so later slots keep their time.
                    if (steps > 0 || distance > 0) {
                        // minutes equals i times the slot length, which stays below 1440, so the
                        // hour and minute are always valid.
                        LocalDateTime dateTime = LocalDateTime.of(date, LocalTime.of(minutes / 60, minutes % 60));
                        result.add(new SyncStepData(dateTime,distance,steps));
                    }
                    minutes += gcdFrequency;
                }
                return result;
            }
        }

        return null;
    }
}
