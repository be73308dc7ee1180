/*
 * Builds a list of blood-oxygen readings from a raw object through fromMap and turns the list into
 * one Google Fit DataSet for the given source.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Types.LongInterval;

public class CarneoBloodOxygenList extends CarneoDataList<CarneoBloodOxygen> {

    public CarneoBloodOxygenList(Object obj) {
        insertData(obj, CarneoBloodOxygen::fromMap);
    }


    public DataSet toGoogleFitBloodOxygenDataSet(DataSource oxygenDataSource) {
        DataSet.Builder googleFitDataSetBuilder = DataSet.builder(oxygenDataSource);

        // Readings that yield no point are skipped without a log. A point that the builder rejects
        // with IllegalArgumentException is logged and skipped, so one bad value does not stop the
        // rest of the set.
        for (CarneoBloodOxygen carneoBloodOxygen : this.list) {
            DataPoint oxygenDataPoint = carneoBloodOxygen.getGoogleFitBloodOxygenDataPoint(oxygenDataSource);

            if (oxygenDataPoint != null) {
                try {
                    googleFitDataSetBuilder.add(oxygenDataPoint);
                }
                catch(IllegalArgumentException exception) {
                    LogHelper.i("GoogleFit Service: Blood oxygen value (" + carneoBloodOxygen.getBloodOxygen() + ") out of range.");
                }
            }
        }

        // The set can be empty when no reading passes the checks.
        return googleFitDataSetBuilder.build();
    }


    public LongInterval getDataInterval() {
        return super.getDataInterval(0, 0);
    }
}
