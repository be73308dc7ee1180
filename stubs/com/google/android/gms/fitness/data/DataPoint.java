// Stand-in for Google Play services fitness: one reading, its field values and its time span.
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final Map<Field, Object> values;
    private final long startMillis;
    private final long endMillis;

    private DataPoint(Builder builder) {
        values = new LinkedHashMap<>(builder.values);
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
    }

    /**
     * The data source is ignored here. In Play services the point keeps it, and setField checks
     * the field against its data type.
     */
    public static Builder builder(DataSource dataSource) {
        return new Builder();
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        return startMillis + ".." + endMillis + " " + values;
    }

    public static final class Builder {
        private final Map<Field, Object> values = new LinkedHashMap<>();
        private long startMillis;
        private long endMillis;

        private Builder() {
        }

        public Builder setField(Field field, int value) {
            values.put(field, value);
            return this;
        }

        public Builder setField(Field field, float value) {
            values.put(field, value);
            return this;
        }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        /** A reading at one moment: its span starts and ends there. */
        public Builder setTimestamp(long timestamp, TimeUnit unit) {
            return setTimeInterval(timestamp, timestamp, unit);
        }

        public DataPoint build() {
            return new DataPoint(this);
        }
    }
}
