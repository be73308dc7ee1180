// Stand-in for Google Play services fitness: a data set that replaces the data of its time span.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;

import java.util.concurrent.TimeUnit;

public final class DataUpdateRequest {

    private final DataSet dataSet;
    private final long startMillis;
    private final long endMillis;

    private DataUpdateRequest(Builder builder) {
        dataSet = builder.dataSet;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
    }

    @Override
    public String toString() {
        return startMillis + ".." + endMillis + " " + dataSet;
    }

    public static final class Builder {
        private DataSet dataSet;
        private long startMillis;
        private long endMillis;

        public Builder setDataSet(DataSet dataSet) {
            this.dataSet = dataSet;
            return this;
        }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        /** @throws IllegalStateException when no set is given or a point lies outside the interval. */
        public DataUpdateRequest build() {
            // Unlike Play services, the stub never checks that a valid interval was set; unset,
            // both bounds stay 0.
            if (dataSet == null) {
                throw new IllegalStateException("No data set");
            }
            for (DataPoint point : dataSet.getDataPoints()) {
                if (point.getStartTime(TimeUnit.MILLISECONDS) < startMillis || point.getEndTime(TimeUnit.MILLISECONDS) > endMillis) {
                    throw new IllegalStateException("Data point " + point + " outside " + startMillis + ".." + endMillis);
                }
            }
            return new DataUpdateRequest(this);
        }
    }
}
