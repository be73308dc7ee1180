/*
 * Holds one block of sport measurements: calories in kcal × 1000, distance in metres, average
 * heart rate, steps and a pause flag. It is built by one static factory per wristband SDK. Most
 * factories set minute and crc to 0 and return null when the source shows no activity. toJson
 * writes only the five measurement fields; minute and crc are used by SyncSportData for ordering
 * and checksums.
 */
package sk.evdaro.carneo.Managers.Data;

import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPTrainingInfo;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.SportItem;
import com.dalvanex.blesdk.decode.entity.sport.SportModeBean;
import com.lanriren.ble.base.communication.sport.SportPlusEntity;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;
import com.zaldevel.ble.bean.DevSportInfoBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.Types.Gender;

/**
 * Sport data item, instance of this class contain sport data collected in one minute
 */

public class SyncSportDataItem extends SyncCustomData {

    /**
     * Only the Veepoo factory sets a value from the device; all others leave 0, and SyncSportData
     * sorts on this field.
     */
    private int minute;             // Minute of sport from the beginning
    private int calories;           // Burned calories in Calories (kcal * 1000)
    private int distance;           // Distance in meters
    private int heartRate;          // Average heart rate
    private int steps;              // Number of steps done
    private boolean isPause;        // True if pause/sleep was in this minute
    /**
     * Never part of the JSON, so it does not affect SyncSportData's computed checksum.
     */
    private int crc;                // CRC-32 data for fast change detection

    int getMinute() {
        return minute;
    }

    int getCrc() {
        return crc;
    }

    /**
     * The public factory for Veepoo minute data. The checksum and minute come from the device, and
     * pause is true only when the device flag equals 1.
     */
    public static SyncSportDataItem fromSportModelOriginItemData(SportModelOriginItemData data) {
        if (data == null) return null;

        SyncSportDataItem minuteItem = new SyncSportDataItem();

        minuteItem.crc = data.getCrc();
        minuteItem.minute = data.getMinute();
        minuteItem.calories = data.getKcal();
        minuteItem.distance = data.getDistance();
        minuteItem.heartRate = data.getRate();
        minuteItem.steps = data.getStepCount();
        minuteItem.isPause = (data.getBeathPause() == 1);

        return minuteItem;
    }

    static SyncSportDataItem fromKctMap(HashMap map, UserProfile userProfile) {
        if (map == null) return null;

        Object step_o = map.get("step");
        Object calorie_o = map.get("calorie");

        // Steps must be an Integer and calories a Float; any other type yields null.
        if ((step_o instanceof Integer) && (calorie_o instanceof Float)) {
            SyncSportDataItem item = new SyncSportDataItem();

            item.crc = 0;
            item.minute = 0;
            // Kilocalories are scaled by 1000 and rounded, so 12.5f becomes 12500.
            item.calories = (int)Math.round(((Float)calorie_o) * 1000.0);
            item.heartRate = 0;
            item.steps = ((Integer)step_o);
            // Height is divided by 100 to get metres. For example, a 175 male gives 1.75 × 0.415 =
            // 0.72625 m per step, so 1000 steps give a distance of 726.
            double stepLength = getStepLength(userProfile.height / 100.0, userProfile.gender);
            item.distance = (int)Math.round(((double)item.steps) * stepLength);
            item.isPause = false;

            if ((item.calories > 0) || (item.steps > 0)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Calories, heart rate, steps and distance are copied unchanged from the bean. The item is
     * rejected when both calories and steps are zero or negative.
     */
    static SyncSportDataItem fromDalvanexSportModeBean(SportModeBean data) {
        if (data == null) return null;

        SyncSportDataItem item = new SyncSportDataItem();

        item.crc = 0;
        item.minute = 0;
        item.calories = data.getCalorie();
        item.heartRate = data.getHeartRateAvg();
        item.steps = data.getStep();
        item.distance = data.getDistance();
        item.isPause = false;

        if ((item.calories <= 0) && (item.steps <= 0)) {
            return null;
        }

        return item;
    }

    static SyncSportDataItem fromHtSmartSportItem(SportItem data) {
        if (data == null) return null;

        SyncSportDataItem item = new SyncSportDataItem();

        item.crc = 0;
        item.minute = 0;
        // Calories and distance are scaled by 1000 and rounded. For example, a distance of 1.25
        // becomes 1250.
        item.calories = (int)Math.round(data.getCalories() * 1000.0);
        item.heartRate = data.getHeartRate();
        item.steps = data.getSteps();
        item.distance = (int)Math.round(data.getDistance() * 1000.0);
        item.isPause = false;

        if ((item.calories <= 0) && (item.steps <= 0)) {
            return null;
        }

        return item;
    }

    static SyncSportDataItem fromHtSmartSportData(SportData data) {
        if (data == null) return null;

        SyncSportDataItem item = new SyncSportDataItem();

        item.crc = 0;
        item.minute = 0;
        item.calories = (int)Math.round(data.getCalories() * 1000.0);
        item.heartRate = 0;
        item.steps = data.getSteps();
        item.distance = (int)Math.round(data.getDistance() * 1000.0);
        item.isPause = false;

        if ((item.calories <= 0) && (item.steps <= 0)) {
            return null;
        }

        return item;
    }

    static SyncSportDataItem fromCrpMovementHeartRateInfo(CRPMovementHeartRateInfo data) {
        if (data == null) return null;

        SyncSportDataItem item = new SyncSportDataItem();

        item.crc = 0;
        item.minute = 0;
        // Integer calories are multiplied by 1000 with no rounding step.
        item.calories = data.getCalories() * 1000;
        item.heartRate = 0;
        item.steps = data.getSteps();
        item.distance = data.getDistance();
        item.isPause = false;

        // When the device reports steps but no distance, distance is estimated as steps × the CRP
        // coefficient, rounded.
        if ((item.steps > 0) && (item.distance == 0)) {
            item.distance = (int)Math.round(CommonCrpDevice.stepsToDistanceCoefficient * (double)item.steps);
        }

        if ((item.calories <= 0) && (item.steps <= 0)) {
            return null;
        }

        return item;
    }

    static SyncSportDataItem fromCrpTrainingInfo(CRPTrainingInfo data) {
        if (data == null) return null;

        SyncSportDataItem item = new SyncSportDataItem();

        item.crc = 0;
        item.minute = 0;
        item.calories = data.getCalories() * 1000;
        item.heartRate = 0;
        item.steps = data.getSteps();
        item.distance = data.getDistance();
        item.isPause = false;

        if ((item.steps > 0) && (item.distance == 0)) {
            item.distance = (int)Math.round(CommonCrpDevice.stepsToDistanceCoefficient * (double)item.steps);
        }

        if ((item.calories <= 0) && (item.steps <= 0)) {
            return null;
        }

        return item;
    }

    static SyncSportDataItem fromQcSportEntity(SportPlusEntity data) {
        if (data == null) return null;

        SyncSportDataItem item = new SyncSportDataItem();

        int distance = data.mDistance;
        // Steps are rebuilt from step rate and duration, divided by 60 and rounded up. For
        // example, rate 150 and duration 600 give 90000 / 60 = 1500 steps.
        int steps = (int)Math.ceil((data.mStepRate * data.mDuration) / 60.0);

        item.crc = 0;
        item.minute = 0;
        item.calories = Math.round(data.mCalories);
        item.heartRate = data.mRateAvg;
        item.steps = steps;
        item.distance = distance;
        item.isPause = false;

        if ((item.calories <= 0) && (steps <= 0)) {
            return null;
        }

        return item;
    }

    static SyncSportDataItem fromZaldevelRecordPointSportData(DevSportInfoBean.RecordPointSportData data) {
        if (data == null) return null;

        SyncSportDataItem item = new SyncSportDataItem();

        // Mile readings are converted with 1.609344, so a distance of 2 becomes round(3.218688) =
        // 3.
        double distMultiplier = (data.isMile ? 1.609344 : 1.0);

        item.crc = 0;
        item.minute = 0;
        item.calories = (int)Math.round(data.cal * 1000.0);
        item.heartRate = data.heart;
        item.steps = data.step;
        item.distance = (int)Math.round(data.distance * distMultiplier);
        item.isPause = false;

        // Unlike the other factories, a point with only a heart rate is still kept.
        if ((item.calories <= 0) && (item.steps <= 0) && (item.heartRate <= 0)) {
            return null;
        }

        return item;
    }

    static SyncSportDataItem fromZaldevelDevSportInfoBean(DevSportInfoBean data) {
        if (data == null) return null;

        SyncSportDataItem item = new SyncSportDataItem();

        item.crc = 0;
        item.minute = 0;
        item.calories = (int)Math.round(data.getReportCal() * 1000.0);
        item.heartRate = 0;
        item.steps = (int)data.getReportTotalStep();
        // Session totals are scaled by 1000 for calories and distance. Heart rate stays 0 because
        // no total rate is read.
        item.distance = (int)Math.round(data.getReportDistance() * 1000.0);
        item.isPause = false;

        if ((item.calories <= 0) && (item.steps <= 0)) {
            return null;
        }

        return item;
    }

    /**
     * The height is expected in metres. The step length is 41.5% of height for MALE and 41.3% for
     * every other value, including null.
     */
    private static double getStepLength(double height, Gender gender) {
        if (gender == Gender.MALE)
            return height * 0.415;

        // Any other gender
        return height * 0.413;
    }

    @Override
    public JSONObject toJson() {
        Map<String, String> dataJson = new HashMap<>();

        dataJson.put("calories", Integer.toString(calories));
        dataJson.put("distance", Integer.toString(distance));
        dataJson.put("heartRate", Integer.toString(heartRate));
        dataJson.put("isPause", isPause ? "1" : "0");
        dataJson.put("steps", Integer.toString(steps));

        return new JSONObject(dataJson);
    }
}
