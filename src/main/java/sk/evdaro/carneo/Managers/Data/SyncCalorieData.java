/*
 * A single calorie sample, holding the start time it belongs to and its calorie amount, with
 * static converters from each SDK's record type and a JSON serializer. Converters return null for
 * null input, unparseable or invalid times, and amounts outside their accepted range, so list
 * builders can drop them. Several converters round to one decimal place, and the step-based ones
 * multiply a step count by a caller-supplied factor. toJson writes both fields as strings,
 * formatting the time with SyncUtils.syncDateTimeFormatter.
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

public class SyncCalorieData
    extends SyncCustomData {
    /**
     * Stays null until a converter or constructor sets it, and toJson calls format on it, so it
     * must be set before serializing.
     */
    private LocalDateTime createdAt; // dateTime
    private double calories = 0; // value

    /**
     * Used by the converters, which fill the fields directly and then validate them.
     */
    private SyncCalorieData() { }

    /**
     * Used by the list builders when they split an hourly sample into two half-hour samples.
     */
    SyncCalorieData(LocalDateTime dateTime, double calories) {
        this.createdAt = dateTime;
        this.calories = calories;
    }

    LocalDateTime getDateTime() {
        return createdAt;
    }
    void setDateTime(LocalDateTime dateTime) {
        this.createdAt = dateTime;
    }
    double getCalories() {
        return calories;
    }
    void setCalories(double calories) {
        this.calories = calories;
    }
    /**
     * Returns the new running total; the KCT MTK list builder uses this to merge several samples
     * into one half-hour slot.
     */
    double addCalories(double calories) {
        this.calories = this.calories + calories;
        return this.calories;
    }

    static SyncCalorieData fromHalfHourSportData(HalfHourSportData halfHourSportData) {
        if (halfHourSportData == null) {
            return null;
        }

        SyncCalorieData data = new SyncCalorieData();

        data.createdAt = SyncUtils.localDateTimeFromTimeData(halfHourSportData.getTime());
        data.calories = halfHourSportData.getCalValue();

        // A time that could not be converted or a zero or negative amount makes the sample
        // unusable.
        if (data.createdAt == null || data.calories <= 0d) {
            return null;
        }

        return data;
    }

    /**
     * mTime is parsed as the hour of the day and mStep as the step count. Any exception, such as a
     * non-numeric string, an hour outside 0-23 or a null date, is caught and yields null.
     */
    static SyncCalorieData fromTjdPedoStep(LocalDateTime date, Health_TodayPedo.StepDiz data, double stepToCalorieFactor) {
        if (data == null) {
            return null;
        }

        try {
            SyncCalorieData obj = new SyncCalorieData();

            int hour = Integer.parseInt(data.mTime, 10);
            int steps = Integer.parseInt(data.mStep, 10);

            obj.createdAt = LocalDateTime.of(date.toLocalDate(), LocalTime.of(hour, 0, 0));
            // Steps to calories: factor, round to 1 decimal place
            obj.calories = Math.round((steps * stepToCalorieFactor) * 10d) / 10d;

            if (obj.calories > 0) {
                return obj;
            }
        } catch (Exception e) {
        }

        return null;
    }

    public static SyncCalorieData fromSportInfo(SportInfo sportInfo) {
        if (sportInfo == null) {
            return null;
        }

        SyncCalorieData data = new SyncCalorieData();

        // A parse failure below is swallowed and leaves createdAt null, which the check further
        // down turns into a null result.
        String datetimeString = sportInfo.timeFormet + " " + sportInfo.beginhhmm + ":00"; // "yyyy-MM-dd HH:mm:ss"
        try {
            data.createdAt = LocalDateTime.parse(datetimeString, HLifeDevice.dateTimeFormatter);
        } catch (Exception e) {
        }
        data.calories = sportInfo.cakl;

        // The date string starts with yyyy-MM-dd, so a plain string comparison orders it by date:
        // "2018-12-31 23:00:00" sorts before "2019-01-01" and is rejected. Amounts of 65535 or
        // more are also rejected.
        if (data.createdAt == null || datetimeString.compareTo("2019-01-01") < 0 || data.calories >= 65535) {
            return null;
        }

        return data;
    }

    /**
     * hours must be 0-23, or LocalTime.of throws and the catch returns null. A result that rounds
     * to zero is also dropped.
     */
    static SyncCalorieData fromZhBraceletStep(LocalDate date, int hours, int steps, double stepsToCalories) {
        try {
            SyncCalorieData data = new SyncCalorieData();
            data.createdAt = LocalDateTime.of(date, LocalTime.of(hours, 0, 0));
            data.calories = Math.round((steps * stepsToCalories) * 10d) / 10d;
            if (data.calories > 0d) {
                return data;
            }
        } catch (Exception e) {
        }

        return null;
    }

    // Accessory: KCT
    static SyncCalorieData fromKctMap(HashMap map, double previousCaloriesCount) {
        if (map == null) {
            return null;
        }

        Object dateString = map.get("date"); // String "2019-07-02"
        Object timeString = map.get("time");  // String "07:00"
        Object day = map.get("day"); // Integer
        Object month = map.get("month"); // Integer, E.g.: Feb is 2, March is 3
        Object year = map.get("year"); // Integer, e.g.: 2019
        Object hour = map.get("hour"); // Integer, 3 represents 3:00
        Object calorie = map.get("calorie"); // String or Double

        double calories;
        if ((dateString instanceof String)  && (calorie instanceof String)) { // Old arrays
            SyncCalorieData singleData = new SyncCalorieData();
            try {
                String datetimeString = dateString + " " + timeString + ":00"; // "yyyy-MM-dd HH:mm:ss"
                singleData.createdAt = LocalDateTime.parse(datetimeString, CommonKctSingleton.dateTimeInputFormatter);
                // parseInt accepts only whole numbers, so a calorie string such as "0.00" throws
                // and the sample is dropped.
                calories = Integer.parseInt((String) calorie, 10);
                singleData.calories = calories; // Calories counted periodically, not summed
            } catch (Exception e) {
                return null;
            }
            if (calories < 0d || calories >= 1000d) {
                return null;
            }

            return singleData;
        }

        else if ((day instanceof Integer) && (month instanceof Integer) && (year instanceof Integer) && (hour instanceof Integer) && (calorie instanceof Double)) { // New arrays
            Integer dayInt = (Integer) day;
            Integer monthInt = (Integer) month;
            Integer yearInt = (Integer) year;
            Integer hourInt = (Integer) hour;
            // Zero or negative date parts fall through to the final null return.
            if (dayInt > 0 && monthInt > 0 && yearInt > 0) {
                SyncCalorieData singleData = new SyncCalorieData();
                singleData.createdAt = LocalDateTime.of(yearInt, monthInt, dayInt, hourInt, 0);
                // Example: a total of 12.37 with 10.0 counted before gives 2.37, times 10 is 23.7,
                // rounded to 24, divided by 10 gives 2.4.
                calories = ((Double) calorie).doubleValue() - previousCaloriesCount; // Kct: summed calories count instead of periodical logging
                calories = Math.round(calories * 10d); // 1 decimal place
                calories = calories / 10d;
                singleData.calories = calories;
                // A total lower than the previously counted one gives a negative difference and is
                // rejected.
                if (calories < 0d) {
                    return null;
                }

                return singleData;
            }
        }

        return null;
    }

    static SyncCalorieData fromCalorieBean(SportBean.CalorieBean calories) {
        if (calories == null) {
            return null;
        }

        SyncCalorieData data = new SyncCalorieData();
        String datetime = calories.getDateTime();

        try {
            // A parse failure is swallowed and leaves createdAt null, which the check below
            // rejects.
            data.createdAt = LocalDateTime.parse(datetime, SlimFitDevice.generalDateTimeFormatter);
        } catch (Exception e) {
        }
        double caloriesCount = calories.getValue();
        data.calories = caloriesCount;

        if (data.createdAt == null || caloriesCount <= 0d) {
            return null;
        }

        return data;
    }

    static SyncCalorieData fromHtSmartStepData(StepData stepData) {
        if (stepData == null) {
            return null;
        }

        SyncCalorieData data = new SyncCalorieData();

        long timestamp = stepData.getTimeStamp();

        data.createdAt = SyncUtils.localDateTimeFromTimestamp(timestamp);
        double calories = stepData.getCalories();
        calories = Math.round(calories * 10d); // 1 decimal place
        calories = calories / 10d;
        data.calories = calories;

        // A non-positive timestamp or an amount that rounds to zero is rejected after rounding,
        // e.g. 0.04 rounds to 0.0 and is dropped.
        if (data.createdAt == null || timestamp <= 0 || calories <= 0d) {
            return null;
        }

        return data;
    }

    static SyncCalorieData fromCrpSteps(LocalDateTime datetime, int steps, double stepsToDistance) {
        SyncCalorieData data = new SyncCalorieData();

        // Builds a new LocalDateTime from the date and time parts of the given value.
        data.createdAt = LocalDateTime.of(datetime.toLocalDate(), datetime.toLocalTime());
        // The factor is applied and the result rounded to a whole number, e.g. 250 steps times
        // 0.04 gives 10.0; 10 steps times 0.04 gives 0 and is dropped.
        double calories = (int) Math.round(steps * stepsToDistance);
        data.calories = calories;

        if (data.createdAt == null || calories <= 0d) {
            return null;
        }

        return data;
    }

    // Q&C Bluetooth SDK
    static SyncCalorieData fromQcStepDetails(BleStepDetails data) {
        if (data == null) {
            return null;
        }

        int day = data.getDay();
        int month = data.getMonth();
        int year = data.getYear();
        int timeIndex = data.getTimeIndex();
        // Example: index 37 gives hour 9 and minute (37 % 4) * 15 = 15, so 09:15.
        int hour = timeIndex / 4; // one index per quarter of an hour
        int minute = (timeIndex % 4) * 15;

        SyncCalorieData singleData = new SyncCalorieData();
        singleData.createdAt = LocalDateTime.of(year, month, day, hour, minute, 0, 0);
        double calories = data.getCalorie();
        // Divide by 1000, round to 1 decimal place
        calories = Math.round((calories / 1000) * 10d) / 10d;
        singleData.calories = calories;

        if (singleData.createdAt == null || calories <= 0d) {
            return null;
        }

        return singleData;
    }

    // Custom data to JSON conversion
    @Override
    public JSONObject toJson() {
        // Both values are stored as strings, so the JSON holds e.g. "4.9" rather than a number.
        Map<String, String> data = new HashMap<>();

        data.put("createdAt", createdAt.format(SyncUtils.syncDateTimeFormatter));
        data.put("calories", Double.toString(calories));

        return new JSONObject(data);
    }
}
