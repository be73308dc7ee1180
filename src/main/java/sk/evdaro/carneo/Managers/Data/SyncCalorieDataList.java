/*
 * Builds SyncCalorieDataList collections from the step or calorie output of several wristband
 * SDKs, mostly by delegating each entry to a SyncCalorieData converter. The TJD, ZH bracelet and
 * KCT BLE builders skip entries at or after the current time. They also split an hourly entry into
 * a :00 and a :30 item once that half hour has passed, giving the rounded-up half to the first
 * item. The KCT MTK builder sorts its entries, skips repeats and entries before a cutoff, merges
 * entries per half-hour slot and then scales the totals. Null conversion results are dropped by
 * the list's add.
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

public class SyncCalorieDataList extends SyncCustomDataList<SyncCalorieData> {
    public static SyncCalorieDataList fromHalfHourSportDataList(List<HalfHourSportData> halfHourSportDataList) {
        if (halfHourSportDataList == null) {
            return null;
        }

        SyncCalorieDataList list = new SyncCalorieDataList();

        for (HalfHourSportData halfHourSportData : halfHourSportDataList) {
            // Null conversion results are dropped by SyncCustomDataList.add.
            list.add(SyncCalorieData.fromHalfHourSportData(halfHourSportData));
        }

        return list;
    }

    /**
     * The date supplies only the day; each step entry supplies its hour.
     */
    public static SyncCalorieDataList fromTjdPedoStepList(LocalDateTime date, Health_TodayPedo.StepDiz[] stepList, double stepToCalorieFactor) {
        if (stepList == null) {
            return null;
        }

        SyncCalorieDataList list = new SyncCalorieDataList();

        // Captured once so every entry in this call is compared against the same instant.
        LocalDateTime now = LocalDateTime.now();

        for (Health_TodayPedo.StepDiz stepItem : stepList) {
            SyncCalorieData data = SyncCalorieData.fromTjdPedoStep(date, stepItem, stepToCalorieFactor);
            if (data == null) {
                continue;
            }

            LocalDateTime dateTime = data.getDateTime();
            // An entry whose hour starts at or after now is skipped.
            if (!dateTime.isBefore(now)) {
                continue; // Do not save future datetime
            }

            // If storing by hours, split half an hour into a separate item
            LocalDateTime halfHourDateTime = LocalDateTime.of(dateTime.getYear(), dateTime.getMonth(), dateTime.getDayOfMonth(), dateTime.getHour(), 30);
            // Example: 4.9 calories at 10:00 with now at 11:15. 10:30 has passed, so the first
            // half is ceil(49 / 2) = 25, giving 2.5 at 10:00. The second half is round((4.9 - 2.5)
            // * 10) / 10 = 2.4 at 10:30. With now at 10:20 the single 10:00 entry is kept
            // unchanged.
            if (halfHourDateTime.isBefore(now)) {
                // The int cast happens before dividing by 10, so the rounded tenths survive as one
                // decimal place.
                double caloriesFirstHalf = (int) Math.ceil(data.getCalories() * 10d / 2d) / 10d; // round up to one decimal place, first half of the hour

                SyncCalorieData hourCaloriesData = new SyncCalorieData(
                    LocalDateTime.of(dateTime.getYear(), dateTime.getMonth(), dateTime.getDayOfMonth(), dateTime.getHour(), 0),
                    caloriesFirstHalf
                );
                SyncCalorieData halfHourCaloriesData = new SyncCalorieData(
                    halfHourDateTime,
                    (int) Math.round((data.getCalories() - caloriesFirstHalf) * 10d) / 10d // second half of the hour - subtract what was in the first half
                );

                list.add(hourCaloriesData);
                list.add(halfHourCaloriesData);
            } else {
                list.add(data);
            }
        }

        return list;
    }

    /**
     * The list index is the hour of the day and each element the step count for that hour.
     */
    public static SyncCalorieDataList fromZhBraceletMotionInfo(LocalDate date, List stepHourList, double stepToCalorieFactor) {
        if (stepHourList == null) {
            return null;
        }
        SyncCalorieDataList list = new SyncCalorieDataList();

        LocalDateTime now = LocalDateTime.now();

        int count = stepHourList.size();
        for (int i = 0; i < count; i++) {
            Object dataObj = stepHourList.get(i);
            // Non-Integer elements are skipped, and so is every index past 23, because the index
            // is used as the hour.
            if (!(dataObj instanceof Integer) || i >= 24) {
                continue;
            }
            Integer steps = (Integer) dataObj;

            SyncCalorieData data = SyncCalorieData.fromZhBraceletStep(date, i, steps, stepToCalorieFactor);
            if (data == null) {
                continue;
            }
            LocalDateTime dateTime = data.getDateTime();
            if (!dateTime.isBefore(now)) {
                continue; // Do not save future datetime
            }

            // If storing by hours, split half an hour into a separate item
            LocalDateTime halfHourDateTime = LocalDateTime.of(dateTime.getYear(), dateTime.getMonth(), dateTime.getDayOfMonth(), dateTime.getHour(), 30);
            // Same half-hour split as in the TJD builder, with the same rounding.
            if (halfHourDateTime.isBefore(now)) {
                double caloriesFirstHalf = (int) Math.ceil(data.getCalories() * 10d / 2d) / 10d; // round up to one decimal place, first half of the hour

                SyncCalorieData hourCaloriesData = new SyncCalorieData(
                    LocalDateTime.of(dateTime.getYear(), dateTime.getMonth(), dateTime.getDayOfMonth(), dateTime.getHour(), 0),
                    caloriesFirstHalf
                );
                SyncCalorieData halfHourCaloriesData = new SyncCalorieData(
                    halfHourDateTime,
                    (int) Math.round((data.getCalories() - caloriesFirstHalf) * 10d) / 10d // second half of the hour - subtract what was in the first half
                );

                list.add(hourCaloriesData);
                list.add(halfHourCaloriesData);
            } else {
                list.add(data);
            }
        }

        return list;
    }

    // data type of ArrayList is defined by KCT library, so we won't specify it here by using "<?>"
    // Each item is a HashMap, e.g.:
    // {date=2019-07-06, time=11:00, day=6, month=7, year=2019, hour=11, calorie=0.00}
    public static SyncCalorieDataList fromKctBleArrayList(ArrayList data) {
        if (data == null) {
            return null;
        }

        SyncCalorieDataList list = new SyncCalorieDataList();
        double totalCalories = 0d;

        LocalDateTime now = LocalDateTime.now();

        int count = data.size();
        for (int i = 0; i < count; i++) {
            Object dataItem = data.get(i);
            if (!(dataItem instanceof HashMap)) {
                continue;
            }
            HashMap<?, ?> item = (HashMap<?, ?>) dataItem;

            SyncCalorieData stepData = SyncCalorieData.fromKctMap(item, totalCalories);
            if (stepData == null) {
                continue;
            }
            // The total is updated before the future-time check, so a skipped future entry still
            // counts toward the running total used for the next entry.
            totalCalories += stepData.getCalories();

            LocalDateTime dateTime = stepData.getDateTime();
            if (!dateTime.isBefore(now)) {
                continue; // Do not save future datetime
            }

            // If storing by hours, split half an hour into a separate item
            LocalDateTime halfHourDateTime = LocalDateTime.of(dateTime.getYear(), dateTime.getMonth(), dateTime.getDayOfMonth(), dateTime.getHour(), 30);
            // Only entries exactly on the hour are split; an entry with nonzero minutes or seconds
            // is kept as one item.
            if (stepData.getDateTime().getMinute() == 0 && stepData.getDateTime().getSecond() == 0 && halfHourDateTime.isBefore(now)) {
                double caloriesFirstHalf = (int) Math.ceil(stepData.getCalories() * 10d / 2d) / 10d; // round up to one decimal place, first half of the hour

                SyncCalorieData hourCaloriesData = new SyncCalorieData(
                    LocalDateTime.of(dateTime.getYear(), dateTime.getMonth(), dateTime.getDayOfMonth(), dateTime.getHour(), 0),
                    caloriesFirstHalf
                );
                SyncCalorieData halfHourCaloriesData = new SyncCalorieData(
                    halfHourDateTime,
                    (int)Math.round((stepData.getCalories() - caloriesFirstHalf) * 10d) / 10d // second half of the hour - subtract what was in the first half
                );

                list.add(hourCaloriesData);
                list.add(halfHourCaloriesData);
            } else {
                list.add(stepData);
            }
        }

        return list;
    }

    // mtk_sport_data in KCT library is a list of HashMap items,
    // e.g.: {date=2019-07-02, time=07:00, day=2, month=7, year=2019, hour=0, calorie=1.1699999570846558}
    public static SyncCalorieDataList fromKctMtkArrayList(ArrayList mtk_sport_data, LocalDateTime validDateTime) {
        if (mtk_sport_data == null) {
            return null;
        }

        SyncCalorieDataList list = new SyncCalorieDataList();

        final double caloriesFactor = 10d; // for 1 decimal place

        int count = mtk_sport_data.size();
        for (int i = 0; i < count; i++) {
            Object dataItem = mtk_sport_data.get(i);
            if (!(dataItem instanceof HashMap)) {
                continue;
            }
            HashMap<?, ?> item = (HashMap<?, ?>) dataItem;

            // Passing 0 means each new-format calorie value is used as it stands, without
            // subtracting earlier totals.
            SyncCalorieData calorieData = SyncCalorieData.fromKctMap(item, 0d);
            if (calorieData == null) {
                continue;
            }
            list.add(calorieData);
        }

        // Chronological order is required because the loop below compares each entry only with the
        // previous processed one.
        Collections.sort(list, (calories1, calories2) -> {
            LocalDateTime dateTime1 = calories1.getDateTime();
            LocalDateTime dateTime2 = calories2.getDateTime();

            return dateTime1.compareTo(dateTime2);
        });

        SyncCalorieDataList saveList = new SyncCalorieDataList();

        LocalDateTime oldDateTime = null;
        LocalDateTime oldDateTimeHalfHour = null;

        count = list.size();
        for (int i = 0; i < count; i++) {
            SyncCalorieData calorieData = list.get(i);

            LocalDateTime dateTime = calorieData.getDateTime();
            // Entries whose slot values from DateTimeUtils.toHalfHourDateTime are equal end up
            // merged into one saved item.
            LocalDateTime dateTimeHalfHour = DateTimeUtils.toHalfHourDateTime(dateTime);

            // An entry not strictly later than the last processed one is a repeat and is skipped,
            // and so is one before the cutoff. Skipped entries do not update oldDateTime.
            if (((oldDateTime != null) && !oldDateTime.isBefore(dateTime)) || ((validDateTime != null) && (dateTime.isBefore(validDateTime)))) { // Already processed or too old datetime
                continue;
            }
            if ((oldDateTimeHalfHour != null) && (!oldDateTimeHalfHour.isBefore(dateTimeHalfHour))) {
                // The amount is added to the last saved item, which is the same object held in the
                // sorted list, so that object changes in place.
                saveList.get(saveList.size() - 1).addCalories(calorieData.getCalories());
            } else {
                // The first entry of a slot is relabeled with the slot time and kept as that
                // slot's accumulator.
                calorieData.setDateTime(dateTimeHalfHour);
                saveList.add(calorieData);
            }

            oldDateTime = dateTime;
            oldDateTimeHalfHour = dateTimeHalfHour;
        }

        count = saveList.size();
        for (int i = 0; i < count; i++) {
            SyncCalorieData calorieData = saveList.get(i);
            // Each merged total is divided by the factor of 10, e.g. 1.17 + 2.3 = 3.47 becomes
            // 0.347.
            calorieData.setCalories(calorieData.getCalories() / caloriesFactor); // by 1 decimal place
        }

        return saveList;
    }

    public static SyncCalorieDataList fromSportBean(SportBean sportBean) {
        if (sportBean == null) {
            return null;
        }

        List<SportBean.CalorieBean> caloriesList = sportBean.getCalories();
        if (caloriesList == null) {
            return null;
        }

        SyncCalorieDataList list = new SyncCalorieDataList();

        for (SportBean.CalorieBean stepData : caloriesList) {
            // Null conversion results are dropped by SyncCustomDataList.add.
            list.add(SyncCalorieData.fromCalorieBean(stepData));
        }

        return list;
    }

    public static SyncCalorieDataList fromHtSmartStepDataList(List<StepData> stepDataList) {
        if (stepDataList == null) {
            return null;
        }

        SyncCalorieDataList list = new SyncCalorieDataList();

        for (StepData stepData : stepDataList) {
            list.add(SyncCalorieData.fromHtSmartStepData(stepData));
        }

        return list;
    }

    public static SyncCalorieDataList fromCrpStepsCategoryInfo(LocalDateTime date, CRPStepsCategoryInfo stepsCategoryInfo, double stepToCalorieFactor) {
        if (stepsCategoryInfo == null) {
            return null;
        }

        SyncCalorieDataList list = new SyncCalorieDataList();

        LocalDateTime now = LocalDateTime.now();

        List<Integer> stepsList = stepsCategoryInfo.getStepsList();
        int timeIntervalMinutes = stepsCategoryInfo.getTimeInterval();

        int listCount;
        if (stepsList != null) {
            listCount = stepsList.size();
        } else {
            listCount = 0;
        }
        for (int i = 0; i < listCount; i++) {
            // Entry i covers i * interval minutes after midnight; with a 30-minute interval, index
            // 21 is 630 minutes, i.e. 10:30. Slots at or beyond 1440 minutes fall outside the day
            // and are skipped.
            int minutes = i * timeIntervalMinutes;
            if ((minutes < 0) || (minutes >= 1440)) {
                continue;
            }

            LocalDateTime dateTime = LocalDateTime.of(date.getYear(), date.getMonth(), date.getDayOfMonth(), minutes / 60, minutes % 60);
            // With a positive interval, later indices are later times, so the first slot after now
            // ends the loop.
            if (dateTime.isAfter(now)) {
                break;
            }

            SyncCalorieData data = SyncCalorieData.fromCrpSteps(dateTime, stepsList.get(i), stepToCalorieFactor);
            if (data != null) {
                list.add(data);
            }
        }

        return list;
    }

    public static SyncCalorieDataList fromQcStepDetailsList(ArrayList<BleStepDetails> stepsList) {
        if (stepsList == null) {
            return null;
        }

        SyncCalorieDataList list = new SyncCalorieDataList();

        for (BleStepDetails stepData : stepsList) {
            list.add(SyncCalorieData.fromQcStepDetails(stepData));
        }

        return list;
    }

    public static SyncCalorieDataList fromZaldevelDailyBean(DailyBean dailyBean) {
        // calorieFrequency is the slot length in minutes, and a non-positive value would never
        // advance the time, so it yields null together with a missing date or empty data.
        if ((dailyBean == null) || (dailyBean.date == null) || (dailyBean.calorieFrequency <= 0) || (dailyBean.calorieData == null) || (dailyBean.calorieData.isEmpty())) {
            return null;
        }

        LocalDate date = SyncUtils.localDateFromDateTimeString(dailyBean.date, CommonZaldevelSingleton.dateTimeInputFormatter);
        if (date == null) {
            return null;
        }

        SyncCalorieDataList list = new SyncCalorieDataList();

        int timeRelativeMinutes = 0;
        // The clock advances for every slot, including zero ones, so each value stays aligned with
        // its own time. Example: with frequency 15, the fifth value (index 4) falls at 01:00.
        for (int calories : dailyBean.calorieData) {
            if (calories > 0) {
                int hours = timeRelativeMinutes / 60;
                int minutes = timeRelativeMinutes % 60;

                LocalDateTime dateTime = LocalDateTime.of(date, LocalTime.of(hours, minutes));
                list.add(new SyncCalorieData(dateTime, calories));
            }

            timeRelativeMinutes += dailyBean.calorieFrequency;
            // Stops once the next slot would start at or after 24:00, so LocalTime.of never
            // receives hour 24.
            if (timeRelativeMinutes >= (24 * 60)) { // Last slot of the day is 23:59
                break;
            }
        }

        return list;
    }
}
