/*
 * Parses raw heart rate records and packs their valid Google Fit points into one data set for the
 * given source.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Types.LongInterval;

public class CarneoHeartRateList extends CarneoDataList<CarneoHeartRate> {

    public CarneoHeartRateList(Object data) {
        insertData(data, CarneoHeartRate::fromMap);
    }

    public DataSet toGoogleFitHeartRateDataSet(DataSource dataSource) {
        DataSet.Builder builder = DataSet.builder(dataSource);

        for (CarneoHeartRate e : this.list) {
            DataPoint dp = e.getGoogleFitHeartRateDataPoint(dataSource);

            if (dp != null) {

                // A point the data set builder rejects is logged and skipped, so one bad value
                // does not abort the whole set.
                try {
                    builder.add(dp);
                }
                catch (IllegalArgumentException ex) {
                    LogHelper.i("GoogleFit Service: Heart rate value (" + e.getHeartRate() + ") out of range.");
                }
            }
        }

        // The set may be empty if no reading passed the checks.
        return builder.build();
    }

    /**
     * Spans the createdAt of the first and last readings, in input order.
     */
    public LongInterval getDataInterval() {
        return getDataInterval(0, 0);
    }
}
