// Stand-in for Google Play services fitness: the data types to delete over a time span.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataDeleteRequest {

    private final List<DataType> dataTypes;
    private final long startMillis;
    private final long endMillis;

    private DataDeleteRequest(Builder builder) {
        dataTypes = new ArrayList<>(builder.dataTypes);
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
    }

    @Override
    public String toString() {
        return startMillis + ".." + endMillis + " " + dataTypes;
    }

    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private long startMillis;
        private long endMillis;

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public Builder addDataType(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        /**
         * Play services throws here without a valid time interval or anything to delete; the stub
         * builds unchecked.
         */
        public DataDeleteRequest build() {
            return new DataDeleteRequest(this);
        }
    }
}
