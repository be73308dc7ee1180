/*
 * Fills a list of temperature readings from the device data and builds one Google Fit data set
 * from every reading that yields a valid body temperature point.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Types.LongInterval;

public class CarneoTemperatureList extends CarneoDataList<CarneoTemperature> {

    public CarneoTemperatureList(Object dataList) {
        super();
        this.insertData(dataList, CarneoTemperature::fromMap);
    }

    /**
     * Readings that produce no point are skipped. A point the builder rejects with
     * IllegalArgumentException is logged with its body value and left out, so the set is still
     * built.
     */
    public DataSet toGoogleFitTemperatureDataSet(DataSource dataSource) {
        DataSet.Builder builder = DataSet.builder(dataSource);

        // dataPoints
        for (CarneoTemperature dto : this.list) {

            // data point
            DataPoint dataPoint = dto.getGoogleFitTemperatureDataPoint(dataSource);

            // empty data point
            if (dataPoint == null) {
                continue;
            }

            // builder
            try {
                builder.add(dataPoint);
            } catch (IllegalArgumentException ex) {
                LogHelper.i("GoogleFit Service: Temperature value (" + dto.getBodyTemperature() + ") out of range.");
            }
        }

        return builder.build();
    }

    /**
     * Overrides the no-argument form by calling the two-argument overload with 0L for both values.
     */
    @Override
    public LongInterval getDataInterval() {
        return this.getDataInterval(0L, 0L);
    }
}
