/*
 * Converts the parsed step records into Google Fit step or distance data sets. Each record is
 * handed the creation time of the record before it, which its data point uses to get a start time.
 * Both converters walk the list in the same order with the same logic.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;

import sk.evdaro.carneo.Helpers.LogHelper;

public class CarneoStepList extends CarneoDataList<CarneoStep> {

    public CarneoStepList(Object dataList) {
        super();
        this.insertData(dataList, CarneoStep::fromMap);
    }

    /**
     * previousData supplies the predecessor of the first record. When it is null, the first record
     * gets previousDate 0.
     */
    public DataSet toGoogleFitStepDataSet(DataSource dataSource, CarneoStep previousData, CarneoDataDuration durationInterval) {
        DataSet.Builder builder = DataSet.builder(dataSource);
        long previousDate = 0L;
        // dataPoints
        for (CarneoStep dto : this.list) {
            // last date
            if (previousData != null) {
                previousDate = previousData.getCreatedAtAsMillis();
            }

            // data point
            DataPoint dataPoint = dto.getGoogleFitStepDataPoint(dataSource, previousDate, durationInterval);
            // The predecessor advances even when no point is produced, so a record skipped for
            // zero steps or an early date still serves as the start reference for the next one.
            previousData = dto;

            // empty data point
            if (dataPoint == null) {
                continue;
            }

            // builder
            try {
                // A point the builder rejects with IllegalArgumentException is logged and left
                // out, so one bad value does not abort the whole set.
                builder.add(dataPoint);
            } catch (IllegalArgumentException ex) {
                LogHelper.i("GoogleFit Service: Step value (" + dto.getSteps() + ") out of range.");
            }
        }

        return builder.build();
    }

    /**
     * Uses the same walk as the step converter but calls the distance point builder.
     */
    public DataSet toGoogleFitDistanceDataSet(DataSource dataSource, CarneoStep previousData, CarneoDataDuration durationInterval) {
        DataSet.Builder builder = DataSet.builder(dataSource);
        long previousDate = 0L;
        // dataPoints
        for (CarneoStep dto : this.list) {
            // last date
            if (previousData != null) {
                previousDate = previousData.getCreatedAtAsMillis();
            }

            // data point
            DataPoint dataPoint = dto.getGoogleFitDistanceDataPoint(dataSource, previousDate, durationInterval);
            previousData = dto;

            // empty data point
            if (dataPoint == null) {
                continue;
            }

            // builder
            try {
                builder.add(dataPoint);
            } catch (IllegalArgumentException ex) {
                LogHelper.i("GoogleFit Service: Distance value (" + dto.getDistance() + ") out of range.");
            }
        }

        return builder.build();
    }
}
