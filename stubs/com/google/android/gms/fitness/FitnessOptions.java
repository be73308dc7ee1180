// Stand-in for Google Play services fitness: the data types and access the app asks for.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

public final class FitnessOptions {

    public static final int ACCESS_WRITE = 1;

    private FitnessOptions() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder addDataType(DataType dataType, int access) {
            return this;
        }

        public Builder accessActivitySessions(int access) {
            return this;
        }

        public Builder accessSleepSessions(int access) {
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions();
        }
    }
}
