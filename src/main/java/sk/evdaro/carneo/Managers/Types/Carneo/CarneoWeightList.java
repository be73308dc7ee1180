/*
 * Fills a list of weight readings from the device data and builds one Google Fit data set from
 * every reading that yields a valid weight point.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Types.LongInterval;

public class CarneoWeightList extends CarneoDataList<CarneoWeight> {

    public CarneoWeightList(Object dataList) {
        super();
        this.insertData(dataList, CarneoWeight::fromMap);
    }

    /**
     * Readings without a point are skipped. A point the builder rejects with
     * IllegalArgumentException is logged with its weight and left out instead of failing the set.
     */
    public DataSet toGoogleFitWeightDataSet(DataSource dataSource) {
        DataSet.Builder builder = DataSet.builder(dataSource);

        // dataPoints
        for (CarneoWeight dto : this.list) {

            // data point
            DataPoint dataPoint = dto.getGoogleFitWeightDataPoint(dataSource);

            // empty data point
            if (dataPoint == null) {
                continue;
            }

            // builder
            try {
                builder.add(dataPoint);
            } catch (IllegalArgumentException ex) {
                LogHelper.i("GoogleFit Service: Weight value (" + dto.getWeight() + ") out of range.");
            }
        }

        return builder.build();
    }

    /**
     * Calls the two-argument overload with 0L for both values.
     */
    @Override
    public LongInterval getDataInterval() {
        return this.getDataInterval(0L, 0L);
    }
}
