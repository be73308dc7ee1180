/*
 * Converts a list of calorie readings into one Google Fit DataSet. Each reading is chained to the
 * one before it, so interval-based durations can be measured from the previous timestamp.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;

import sk.evdaro.carneo.Helpers.LogHelper;

public class CarneoCalorieList extends CarneoDataList<CarneoCalorie> {

    public CarneoCalorieList(Object obj) {
        insertData(obj, CarneoCalorie::fromMap);
    }

    public DataSet toGoogleFitCalorieDataSet(DataSource calorieDataSource, CarneoCalorie previousCalorieData, CarneoDataDuration duration) {
        DataSet.Builder googleFitDataSetBuilder = DataSet.builder(calorieDataSource);

        for (CarneoCalorie carneoCalorie : this.list) {
            // Zero means there is no previous point. getDataInterval ignores values below its
            // lower bound, so the first reading, when previousCalorieData is null, gets its
            // duration from the setting alone.
            long previousDataPointTime = 0;

            if (previousCalorieData != null)
                previousDataPointTime = previousCalorieData.getCreatedAtAsMillis();

            DataPoint caloriDataPoint = carneoCalorie.getGoogleFitCalorieDataPoint(calorieDataSource, previousDataPointTime, duration);

            if (caloriDataPoint != null) {
                try {
                    googleFitDataSetBuilder.add(caloriDataPoint);
                }
                catch(IllegalArgumentException exception) {
                    LogHelper.i("GoogleFit Service: Calorie value (" + carneoCalorie.getCalories() + ") out of range.");
                }
            }

            // Each reading becomes the previous one for the next iteration. The list should be in
            // time order for the gaps to be used, because a previous point at or after the current
            // one is ignored.
            previousCalorieData = carneoCalorie;
        }

        return googleFitDataSetBuilder.build();
    }
}
