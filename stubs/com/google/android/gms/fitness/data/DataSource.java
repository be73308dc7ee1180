// Stand-in for Google Play services fitness: where data comes from (app, data type, stream).
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {

    public static final int TYPE_RAW = 0;

    private final String appPackageName;
    private final DataType dataType;
    private final String streamName;
    private final int type;

    private DataSource(Builder builder) {
        appPackageName = builder.appPackageName;
        dataType = builder.dataType;
        streamName = builder.streamName;
        type = builder.type;
    }

    @Override
    public String toString() {
        return dataType + "/" + appPackageName + "/" + streamName + "/" + type;
    }

    public static final class Builder {
        private String appPackageName;
        private DataType dataType;
        private String streamName;
        private int type;

        public Builder setAppPackageName(Context context) {
            appPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /** @throws IllegalStateException when no data type is set. */
        public DataSource build() {
            // Only the data type is checked here. Play services also throws when setType was never
            // called, while this builder then uses 0.
            if (dataType == null) {
                throw new IllegalStateException("Data type is not set");
            }
            return new DataSource(this);
        }
    }
}
