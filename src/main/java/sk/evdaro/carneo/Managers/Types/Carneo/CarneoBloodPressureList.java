/*
 * Builds a list of blood-pressure readings from a raw object through fromMap and converts them
 * into a single Google Fit DataSet for the given source.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Types.LongInterval;

public class CarneoBloodPressureList extends CarneoDataList<CarneoBloodPressure> {

    public CarneoBloodPressureList(Object obj) {
        insertData(obj, CarneoBloodPressure::fromMap);
    }


    public DataSet toGoogleFitBloodPressureDataSet(DataSource pressureDataSource) {
        DataSet.Builder googleFitDataSetBuilder = DataSet.builder(pressureDataSource);

        // Null points from the per-reading checks are skipped. A point that the builder refuses
        // with IllegalArgumentException is logged with its systolic/diastolic pair and skipped, so
        // the remaining readings still go into the set.
        for (CarneoBloodPressure carneoBloodPressure : this.list) {
            DataPoint pressureDataPoint = carneoBloodPressure.getGoogleFitBloodPressureDataPoint(pressureDataSource);

            if (pressureDataPoint != null) {
                try {
                    googleFitDataSetBuilder.add(pressureDataPoint);
                }
                catch(IllegalArgumentException exception) {
                    LogHelper.i(
                        "GoogleFit Service: Blood pressure value ("
                        + carneoBloodPressure.getSystolic() + "/" + carneoBloodPressure.getDiastolic()
                        + ") out of range."
                    );
                }
            }
        }

        // The set can be empty when no reading passes.
        return googleFitDataSetBuilder.build();
    }


    public LongInterval getDataInterval() {
        return super.getDataInterval(0, 0);
    }
}
