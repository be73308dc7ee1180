/*
 * Collects one device sync's records in separate per-type lists, plus three running totals, and
 * turns them into a single JSON object. Callers feed it through add methods that ignore null,
 * appending single records or whole lists. Sport items are not stored directly: each one is
 * attached to a sport record added earlier with the same crc, so sport records must be added
 * before their items. Heart rates can optionally skip a reading whose creation time is already
 * present. toJson asks each list to serialise itself and writes the totals as strings.
 */
package sk.evdaro.carneo.Managers.Data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;

public class SyncData {

    /**
     * Holds the sport records that addSportDataItem looks up by crc; an item whose record is not
     * here yet is lost.
     */
    private final @NonNull SyncSportDataList sportDataList;
    private final @NonNull SyncCustomDataList<SyncStepData> stepDataList;
    private final @NonNull SyncCustomDataList<SyncHeartRateData> heartRateDataList;
    private final @NonNull SyncCustomDataList<SyncBloodPressureData> bloodPressureDataList;
    private final @NonNull SyncCustomDataList<SyncBloodOxygenData> bloodOxygenDataList;
    private final @NonNull SyncCustomDataList<SyncCalorieData> calorieDataList;
    private final @NonNull SyncCustomDataList<SyncTemperatureData> temperatureDataList;
    private final @NonNull SyncSleepDataList sleepDataList;
    private final @NonNull SyncEcgDataList ecgDataList;

    private final @NonNull SyncStandingDataList standingDataList;

    /**
     * These totals stay 0 until a setter is called; toJson writes them as strings, not numbers.
     */
    private int realSteps;
    private int realDistance;
    private double realCalories;

    public void setRealSteps(int realSteps) {
        this.realSteps = realSteps;
    }

    public void setRealDistance(int realDistance) {
        this.realDistance = realDistance;
    }

    public void setRealCalories(double realCalories) {
        this.realCalories = realCalories;
    }

    public SyncData() {
        this.sportDataList = new SyncSportDataList();
        this.stepDataList = new SyncCustomDataList<>();
        this.heartRateDataList = new SyncCustomDataList<>();
        this.bloodPressureDataList = new SyncCustomDataList<>();
        this.bloodOxygenDataList = new SyncCustomDataList<>();
        this.calorieDataList = new SyncCustomDataList<>();
        this.temperatureDataList = new SyncCustomDataList<>();
        this.sleepDataList = new SyncSleepDataList();
        this.ecgDataList = new SyncEcgDataList();

        this.standingDataList = new SyncStandingDataList();

        this.realSteps = 0;
        this.realDistance = 0;
        this.realCalories = 0;
    }

    public @NonNull SyncCustomDataList<SyncBloodPressureData> getBloodPressureDataList() {
        return this.bloodPressureDataList;
    }

    public @NonNull SyncCustomDataList<SyncBloodOxygenData> getBloodOxygenDataList() {
        return this.bloodOxygenDataList;
    }

    /**
     * Ignores null and any record that the list's contains already reports as present, so adding
     * the same record twice keeps one copy.
     */
    public void addSportData(SyncSportData sportData) {
        if (null != sportData && !this.sportDataList.contains(sportData)) {
            this.sportDataList.add(sportData);
        }
    }

    /**
     * Looks up the parent record by the item's crc; if no sport record with that crc was added
     * earlier, the item is dropped without any signal.
     */
    public void addSportDataItem(SyncSportDataItem itemData) {
        if (null != itemData) {
            SyncSportData sportData = this.sportDataList.getByCrc(itemData.getCrc());
            if (null != sportData) {
                sportData.addSportDataItem(itemData);
            }
        }
    }

    /**
     * Appends the whole list with no duplicate check, so feeding the same list twice doubles its
     * entries.
     */
    public void addStepsFromDataList(@Nullable SyncStepDataList stepDataList) {
        if (null != stepDataList) {
            this.stepDataList.addAll(stepDataList);
        }
    }

    public void addStepData(SyncStepData stepData) {
        if (null != stepData) {
            this.stepDataList.add(stepData);
        }
    }

    public void addHeartRatesFromDataList(@Nullable SyncHeartRateDataList dataList) {
        if (null != dataList) {
            this.heartRateDataList.addAll(dataList);
        }
    }

    /**
     * With skipDuplicity set, scans every stored reading and drops the new one if compareCreatedAt
     * returns 0; for example, with 10:00 stored, a new 10:00 reading is dropped and 10:01 is
     * added. Two readings without a time also count as duplicates. The scan is linear, so cost
     * grows with the list; without the flag, nothing is checked.
     */
    public void addHeartRateData(SyncHeartRateData data, boolean skipDuplicity) {
        if (null != data) {
            if (skipDuplicity) {
                LocalDateTime createdAt = data.getCreatedAt();
                for (SyncHeartRateData item : this.heartRateDataList) {
                    if (0 == item.compareCreatedAt(createdAt)) {
                        return; // Duplicity
                    }
                }
            }

            this.heartRateDataList.add(data);
        }
    }

    public void addBloodPressuresFromDataList(@Nullable SyncBloodPressureDataList dataList) {
        if (null != dataList) {
            this.bloodPressureDataList.addAll(dataList);
        }
    }

    /**
     * Which overload runs depends on the argument's declared type; like the one above, it appends
     * everything without checking for duplicates.
     */
    public void addBloodPressuresFromDataList(@Nullable SyncCustomDataList<SyncBloodPressureData> dataList) {
        if (null != dataList) {
            this.bloodPressureDataList.addAll(dataList);
        }
    }

    public void addBloodPressureData(SyncBloodPressureData data) {
        if (null != data) {
            this.bloodPressureDataList.add(data);
        }
    }

    public void addBloodOxygensFromDataList(@Nullable SyncBloodOxygenDataList dataList) {
        if (null != dataList) {
            this.bloodOxygenDataList.addAll(dataList);
        }
    }

    public void addBloodOxygensFromDataList(@Nullable SyncCustomDataList<SyncBloodOxygenData> dataList) {
        if (null != dataList) {
            this.bloodOxygenDataList.addAll(dataList);
        }
    }

    public void addBloodOxygenData(SyncBloodOxygenData data) {
        if (null != data) {
            this.bloodOxygenDataList.add(data);
        }
    }

    public void addCaloriesFromDataList(@Nullable SyncCalorieDataList dataList) {
        if (null != dataList) {
            this.calorieDataList.addAll(dataList);
        }
    }

    public void addCalorieData(SyncCalorieData data) {
        if (null != data) {
            this.calorieDataList.add(data);
        }
    }

    public void addTemperaturesFromDataList(@Nullable SyncTemperatureDataList dataList) {
        if (null != dataList) {
            this.temperatureDataList.addAll(dataList);
        }
    }

    public void addTemperatureData(SyncTemperatureData data) {
        if (null != data) {
            this.temperatureDataList.add(data);
        }
    }

    public void addSleepsFromDataList(@Nullable SyncSleepDataList dataList) {
        if (null != dataList) {
            this.sleepDataList.addAll(dataList);
        }
    }

    public void addSleepData(SyncSleepData data) {
        if (null != data) {
            this.sleepDataList.add(data);
        }
    }

    public void addEcgData(SyncEcgData data) {
        if (null != data) {
            this.ecgDataList.add(data);
        }
    }

    public void addStandingsFromDataList(@Nullable SyncStandingDataList dataList) {
        if (null != dataList) {
            this.standingDataList.addAll(dataList);
        }
    }

    /**
     * Each list serialises its own entries; a JSONException from any of them propagates and no
     * partial object is returned. Key order in the result is not kept by JSONObject.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sportData", this.sportDataList.toJson());
        json.put("stepData", this.stepDataList.toJson());

        json.put("standingData", this.standingDataList.toJson());

        json.put("heartRateData", this.heartRateDataList.toJson());
        json.put("bloodPressureData", this.bloodPressureDataList.toJson());
        json.put("bloodOxygenData", this.bloodOxygenDataList.toJson());
        json.put("calorieData", this.calorieDataList.toJson());
        json.put("temperatureData", this.temperatureDataList.toJson());
        json.put("sleepData", this.sleepDataList.toJson());
        json.put("ecgData", this.ecgDataList.toJson());
        // Totals go in as strings, for example 0 becomes "0" and 12.5 calories becomes "12.5", so
        // readers must parse them.
        json.put("realSteps", Integer.toString(this.realSteps));
        json.put("realDistance", Integer.toString(this.realDistance));
        json.put("realCalories", Double.toString(this.realCalories));
        return json;
    }

}
