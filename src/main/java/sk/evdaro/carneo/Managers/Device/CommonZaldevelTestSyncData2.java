/*
 * Assembles one day of readings from literal values and pushes them into a SyncData. The public
 * sync entry points call the private sync* builders in a fixed sequence. Each builder fills a
 * bean's date, frequency and data fields, then hands the bean to a matching process* method. That
 * method converts the bean with a fromZaldevel* factory and adds the result to the SyncData. No
 * fields are kept between calls, so the SyncData passed along is the only shared state, and every
 * filled bean carries the same date string.
 */
package sk.evdaro.carneo.Managers.Device;

import com.zaldevel.ble.bean.ContinuousBloodOxygenBean;
import com.zaldevel.ble.bean.ContinuousHeartRateBean;
import com.zaldevel.ble.bean.ContinuousTemperatureBean;
import com.zaldevel.ble.bean.DailyBean;
import com.zaldevel.ble.bean.EffectiveStandingBean;
import com.zaldevel.ble.bean.OfflineBloodOxygenBean;
import com.zaldevel.ble.bean.OfflineHeartRateBean;
import com.zaldevel.ble.bean.OfflineTemperatureDataBean;
import com.zaldevel.ble.bean.SleepBean;

import java.util.ArrayList;
import java.util.Arrays;

import sk.evdaro.carneo.Managers.Data.SyncBloodOxygenDataList;
import sk.evdaro.carneo.Managers.Data.SyncCalorieDataList;
import sk.evdaro.carneo.Managers.Data.SyncData;
import sk.evdaro.carneo.Managers.Data.SyncHeartRateDataList;
import sk.evdaro.carneo.Managers.Data.SyncSleepData;
import sk.evdaro.carneo.Managers.Data.SyncStandingDataList;
import sk.evdaro.carneo.Managers.Data.SyncStepDataList;
import sk.evdaro.carneo.Managers.Data.SyncTemperatureDataList;

/**
 * Builds device beans from fixed values and feeds them through the same fromZaldevel* converters into
 * a SyncData. Every list keeps entry count × frequency at 1440: 24 × 60 for the hourly lists and
 * 288 × 5 for heart rate. Adding or removing entries without changing the frequency breaks that
 * span.
 */
public class CommonZaldevelTestSyncData2 {

    /**
     * One DailyBean yields two lists: steps and calories are converted separately from the same
     * bean and added in that order. A null bean or a null SyncData makes the method return
     * silently, so the caller gets no sign that nothing was added.
     */
    private void processDailyBeanData(DailyBean dailyBean, SyncData syncData) {
        if (dailyBean == null || syncData == null) return;
        syncData.addStepsFromDataList(SyncStepDataList.fromZaldevelDailyBean(dailyBean));
        syncData.addCaloriesFromDataList(SyncCalorieDataList.fromZaldevelDailyBean(dailyBean));
    }

    /**
     * Uses the same silent null guard as the other process methods; the converted list goes
     * through addStandingsFromDataList.
     */
    private void processEffectiveStandingBean(EffectiveStandingBean effectiveStandingBean, SyncData syncData) {
        if (effectiveStandingBean == null || syncData == null) return;
        syncData.addStandingsFromDataList(SyncStandingDataList.fromZaldevelEffectiveStandingBean(effectiveStandingBean));
    }

    /**
     * Converts the 5-minute heart rate bean built in syncContinuousHeartRateBean. The offline
     * heart rate method below calls the same addHeartRatesFromDataList on the SyncData.
     */
    private void processContinuousHeartRateBean(ContinuousHeartRateBean continuousHeartRateBean, SyncData syncData) {
        if (continuousHeartRateBean == null || syncData == null) return;
        syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromZaldevelContinuousHeartRateBean(continuousHeartRateBean));
    }

    private void processOfflineHeartRateBean(OfflineHeartRateBean offlineHeartRateBean, SyncData syncData) {
        if (offlineHeartRateBean == null || syncData == null) return;
        syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromZaldevelOfflineHeartRateBean(offlineHeartRateBean));
    }

    private void processContinuousBloodOxygenBean(ContinuousBloodOxygenBean continuousBloodOxygenBean, SyncData syncData) {
        if (continuousBloodOxygenBean == null || syncData == null) return;
        syncData.addBloodOxygensFromDataList(SyncBloodOxygenDataList.fromZaldevelContinuousBloodOxygenBean(continuousBloodOxygenBean));
    }

    private void processOfflineBloodOxygenBean(OfflineBloodOxygenBean offlineBloodOxygenBean, SyncData syncData) {
        if (offlineBloodOxygenBean == null || syncData == null) return;
        syncData.addBloodOxygensFromDataList(SyncBloodOxygenDataList.fromZaldevelOfflineBloodOxygenBean(offlineBloodOxygenBean));
    }

    private void processContinuousTemperatureBean(ContinuousTemperatureBean continuousTemperatureBean, SyncData syncData) {
        if (continuousTemperatureBean == null || syncData == null) return;
        syncData.addTemperaturesFromDataList(SyncTemperatureDataList.fromZaldevelContinuousTemperatureBean(continuousTemperatureBean));
    }

    private void processOfflineTemperatureDataBean(OfflineTemperatureDataBean offlineTemperatureDataBean, SyncData syncData) {
        if (offlineTemperatureDataBean == null || syncData == null) return;
        syncData.addTemperaturesFromDataList(SyncTemperatureDataList.fromZaldevelOfflineTemperatureDataBean(offlineTemperatureDataBean));
    }

    /**
     * Unlike the list-based methods, sleep is converted to a single SyncSleepData and added with
     * addSleepData.
     */
    private void processSleepBean(SleepBean sleepBean, SyncData syncData) {
        if (sleepBean == null || syncData == null) return;
        syncData.addSleepData(SyncSleepData.fromZaldevelSleepBean(sleepBean));
    }

    /**
     * Steps, distance and calories each have their own frequency field, so the three series could
     * use different spacings. Here all three use 60 with 24 entries each.
     */
    private void syncDailyBean(SyncData syncData) {
        DailyBean dailyBean = new DailyBean();
        dailyBean.date = "2024-03-01 00:00:00";

        dailyBean.stepsFrequency = 60;
        dailyBean.stepsData = Arrays.asList(
                0, 19, 0, 266, 0, 0, 62, 1057, 2114, 198, 220,
                121, 250, 11, 780, 190, 63, 311, 1834, 138,
                266, 195, 356, 42
        );

        // No distance-specific converter is called in this class, so any use of these values
        // happens inside the fromZaldevelDailyBean converters.
        dailyBean.distanceFrequency = 60;
        dailyBean.distanceData = Arrays.asList(
                0, 15, 0, 218, 0, 0, 51, 867, 1734, 163, 180,
                99, 205, 9, 640, 156, 52, 255, 1504, 113,
                218, 160, 292, 35
        );

        // Hours with zero steps also have zero calories (indices 0, 2, 4 and 5). Index 1 has 19
        // steps but still 0 calories.
        dailyBean.calorieFrequency = 60;
        dailyBean.calorieData = Arrays.asList(
                0, 0, 0, 10, 0, 0, 3, 48, 110, 10, 10,
                5, 10, 1, 35, 9, 3, 15, 92, 7,
                11, 9, 14, 2
        );

        // The conversion runs only after all three series are set, because the converters read the
        // bean's fields as they stand at this call.
        processDailyBeanData(dailyBean, syncData);
    }

    /**
     * Twelve values per row at a frequency of 5 make each of the 24 rows span 60 units, e.g. the
     * 94 at index 14 sits at offset 14 × 5 = 70.
     */
    private void syncContinuousHeartRateBean(SyncData syncData) {
        ContinuousHeartRateBean continuousHeartRateBean = new ContinuousHeartRateBean();
        continuousHeartRateBean.date = "2024-03-01 00:00:00";

        continuousHeartRateBean.continuousHeartRateFrequency = 5;
        // Values go in unchanged, including the single 0 in the ninth row.
        continuousHeartRateBean.heartRateData = Arrays.asList(
                64, 65, 66, 66, 67, 66, 67, 64, 64, 67, 65, 65,
                64, 61, 94, 83, 70, 64, 63, 62, 65, 68, 65, 67,
                67, 67, 68, 65, 66, 66, 64, 63, 63, 63, 67, 64,
                70, 89, 81, 74, 65, 62, 67, 64, 64, 63, 65, 66,
                66, 69, 70, 66, 66, 66, 71, 86, 69, 67, 70, 70,
                84, 65, 68, 70, 64, 67, 64, 69, 74, 62, 68, 70,
                70, 86, 82, 69, 67, 68, 66, 66, 71, 67, 71, 75,
                101, 86, 94, 89, 81, 81, 83, 81, 100, 92, 112, 98,
                85, 113, 0, 113, 73, 94, 94, 83, 78, 96, 94, 93,
                90, 84, 89, 91, 91, 92, 89, 89, 86, 91, 83, 81,
                87, 83, 87, 97, 82, 81, 90, 81, 81, 63, 77, 77,
                77, 77, 74, 82, 85, 80, 77, 76, 97, 76, 80, 82,
                90, 91, 85, 83, 85, 94, 93, 94, 86, 85, 89, 90,
                84, 91, 76, 83, 75, 73, 75, 85, 84, 88, 86, 80,
                92, 80, 84, 94, 86, 83, 94, 82, 90, 79, 77, 81,
                81, 78, 81, 79, 79, 76, 74, 75, 78, 74, 79, 94,
                77, 79, 77, 75, 88, 83, 82, 77, 82, 75, 81, 77,
                83, 104, 97, 79, 72, 75, 77, 77, 82, 84, 73, 76,
                83, 97, 85, 95, 100, 82, 100, 101, 87, 87, 86, 88,
                83, 91, 87, 68, 94, 94, 93, 86, 87, 79, 79, 81,
                81, 79, 77, 84, 84, 79, 87, 76, 89, 91, 89, 80,
                83, 79, 77, 80, 80, 81, 86, 77, 81, 80, 80, 76,
                86, 74, 78, 93, 94, 89, 97, 77, 83, 79, 76, 77,
                77, 77, 70, 89, 76, 73, 69, 69, 69, 69, 68, 68
        );

        processContinuousHeartRateBean(continuousHeartRateBean, syncData);
    }

    private void syncEffectiveStandingBean(SyncData syncData) {
        EffectiveStandingBean effectiveStandingBean = new EffectiveStandingBean();
        effectiveStandingBean.date = "2024-03-01 00:00:00";

        // The 24 hourly entries are all 0 or 1; 15 of them are 1 (6 in the first row, 9 in the
        // second).
        effectiveStandingBean.effectiveStandingFrequency = 60;
        effectiveStandingBean.effectiveStandingData = Arrays.asList(
                0, 0, 0, 1, 0, 0, 0, 1, 1, 1, 1, 1,
                1, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 0
        );

        processEffectiveStandingBean(effectiveStandingBean, syncData);
    }

    private void syncOfflineBloodOxygenBean(SyncData syncData) {
    }

    /**
     * The summary fields are kept consistent with the timestamps by hand. endSleepTimestamp −
     * startSleepTimestamp = 27300 s = 455 min, which equals awakeTime 38 + lightSleepTime 259 +
     * deepSleepTime 158. sleepDuration 417 is light plus deep only.
     */
    private void syncSleepBean(SyncData syncData) {
        SleepBean sleepBean = new SleepBean();
        sleepBean.date = "2024-03-01 00:00:00";

        sleepBean.startSleepTimestamp = 1711060080L;
        sleepBean.endSleepTimestamp = 1711087380L;
        sleepBean.sleepDuration = 417;
        sleepBean.sleepScore = 69;
        sleepBean.awakeTime = 38;
        // Each percentage is its time over the 455-minute span, rounded: 38/455 ≈ 8.4 → 8, 259/455
        // ≈ 56.9 → 57, 158/455 ≈ 34.7 → 35, for a total of 100.
        sleepBean.awakeTimePercentage = 8;
        sleepBean.lightSleepTime = 259;
        sleepBean.lightSleepTimePercentage = 57;
        sleepBean.deepSleepTime = 158;
        sleepBean.deepSleepTimePercentage = 35;
        // REM time and its percentage are zero, and no segment below uses a type other than 0, 1
        // or 2.
        sleepBean.rapidEyeMovementTime = 0;
        sleepBean.rapidEyeMovementTimePercentage = 0;
        sleepBean.isNightSleep = true;

        // The segments are chained: each startTimestamp equals the previous start plus that
        // segment's sleepDuration × 60, e.g. 1711060080 + 28 × 60 = 1711061760. Inserting or
        // resizing a segment means shifting every later start and updating the summary totals
        // above.
        sleepBean.list = new ArrayList<>();

        // Each segment is appended and then filled through get(index), so the index must match the
        // position just added. Across the list, type 1 durations sum to 259 (lightSleepTime), type
        // 2 to 158 (deepSleepTime) and type 0 to 38 (awakeTime).
        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(0).startTimestamp = 1711060080;
        sleepBean.list.get(0).sleepDuration = 28;
        sleepBean.list.get(0).sleepDistributionType = 1;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(1).startTimestamp = 1711061760;
        sleepBean.list.get(1).sleepDuration = 39;
        sleepBean.list.get(1).sleepDistributionType = 2;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(2).startTimestamp = 1711064100;
        sleepBean.list.get(2).sleepDuration = 29;
        sleepBean.list.get(2).sleepDistributionType = 1;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(3).startTimestamp = 1711065840;
        sleepBean.list.get(3).sleepDuration = 23;
        sleepBean.list.get(3).sleepDistributionType = 2;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(4).startTimestamp = 1711067220;
        sleepBean.list.get(4).sleepDuration = 30;
        sleepBean.list.get(4).sleepDistributionType = 1;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(5).startTimestamp = 1711069020;
        sleepBean.list.get(5).sleepDuration = 8;
        sleepBean.list.get(5).sleepDistributionType = 2;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(6).startTimestamp = 1711069500;
        sleepBean.list.get(6).sleepDuration = 4;
        sleepBean.list.get(6).sleepDistributionType = 1;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(7).startTimestamp = 1711069740;
        sleepBean.list.get(7).sleepDuration = 9;
        sleepBean.list.get(7).sleepDistributionType = 0;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(8).startTimestamp = 1711070280;
        sleepBean.list.get(8).sleepDuration = 8;
        sleepBean.list.get(8).sleepDistributionType = 1;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(9).startTimestamp = 1711070760;
        sleepBean.list.get(9).sleepDuration = 29;
        sleepBean.list.get(9).sleepDistributionType = 0;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(10).startTimestamp = 1711072500;
        sleepBean.list.get(10).sleepDuration = 28;
        sleepBean.list.get(10).sleepDistributionType = 1;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(11).startTimestamp = 1711074180;
        sleepBean.list.get(11).sleepDuration = 7;
        sleepBean.list.get(11).sleepDistributionType = 2;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(12).startTimestamp = 1711074600;
        sleepBean.list.get(12).sleepDuration = 31;
        sleepBean.list.get(12).sleepDistributionType = 1;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(13).startTimestamp = 1711076460;
        sleepBean.list.get(13).sleepDuration = 10;
        sleepBean.list.get(13).sleepDistributionType = 2;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(14).startTimestamp = 1711077060;
        sleepBean.list.get(14).sleepDuration = 29;
        sleepBean.list.get(14).sleepDistributionType = 1;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(15).startTimestamp = 1711078800;
        sleepBean.list.get(15).sleepDuration = 28;
        sleepBean.list.get(15).sleepDistributionType = 2;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(16).startTimestamp = 1711080480;
        sleepBean.list.get(16).sleepDuration = 39;
        sleepBean.list.get(16).sleepDistributionType = 1;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(17).startTimestamp = 1711082820;
        sleepBean.list.get(17).sleepDuration = 8;
        sleepBean.list.get(17).sleepDistributionType = 2;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(18).startTimestamp = 1711083300;
        sleepBean.list.get(18).sleepDuration = 29;
        sleepBean.list.get(18).sleepDistributionType = 1;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(19).startTimestamp = 1711085040;
        sleepBean.list.get(19).sleepDuration = 35;
        sleepBean.list.get(19).sleepDistributionType = 2;

        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(20).startTimestamp = 1711087140;
        sleepBean.list.get(20).sleepDuration = 4;
        sleepBean.list.get(20).sleepDistributionType = 1;

        // The last segment starts exactly at endSleepTimestamp with duration 0, so it adds nothing
        // to any of the duration sums.
        sleepBean.list.add(new SleepBean.SleepDistributionData());
        sleepBean.list.get(21).startTimestamp = 1711087380;
        sleepBean.list.get(21).sleepDuration = 0;
        sleepBean.list.get(21).sleepDistributionType = 0;

        // Conversion happens only after all 22 segments are in place, so fromZaldevelSleepBean
        // receives the complete list.
        processSleepBean(sleepBean, syncData);
    }

    private void syncOther(SyncData syncData) {
    }

    /**
     * Starts from a new, empty SyncData, so the returned object holds only what the sync steps
     * add.
     */
    public SyncData sync() {
        SyncData syncData = new SyncData();
        sync(syncData);
        return syncData;
    }

    /**
     * Adds into a SyncData owned by the caller, which may already hold data; nothing is cleared
     * first. The builders share no state, so this sequence only decides the order of the add calls
     * on the SyncData.
     */
    public void sync(SyncData syncData) {
        syncDailyBean(syncData);                            // sync daily counters (steps, calories)
        syncContinuousHeartRateBean(syncData);              // sync heart rate samples
        syncEffectiveStandingBean(syncData);                // sync standing samples

        syncOfflineBloodOxygenBean(syncData);               // sync not implemented yet
        syncSleepBean(syncData);                            // sync sleep samples
        syncOther(syncData);                                // sync other data
    }

}
