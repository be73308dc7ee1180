/*
 * Mutable holder grouping one list per measurement type, plus separate previous step and calorie
 * lists and a shared data duration. Every field is public and starts null.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

public final class CarneoSyncDataBundle {
    public CarneoSleepList sleepList;
    public CarneoStepList previousStepList;
    public CarneoStepList stepList;
    public CarneoTemperatureList temperatureList;
    public CarneoWeightList weightList;
    public CarneoBloodPressureList bloodPressureList;
    public CarneoBloodOxygenList bloodOxygenList;
    public CarneoHeartRateList heartRateList;
    public CarneoSportList sportList;
    public CarneoCalorieList previousCalorieList;
    public CarneoCalorieList calorieList;
    public CarneoDataDuration dataDuration;
}
