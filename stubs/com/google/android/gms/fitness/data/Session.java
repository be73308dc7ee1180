// Stand-in for Google Play services fitness: a named activity or sleep over a time span.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class Session {

    private final String activity;
    private final String name;
    private final String identifier;
    private final long startMillis;
    private final long endMillis;

    private Session(Builder builder) {
        activity = builder.activity;
        name = builder.name;
        identifier = builder.identifier;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
    }

    @Override
    public String toString() {
        return activity + " \"" + name + "\" " + identifier + " " + startMillis + ".." + endMillis;
    }

    public static final class Builder {
        private String activity;
        private String name;
        private String identifier;
        private long startMillis;
        private long endMillis;

        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            startMillis = unit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            endMillis = unit.toMillis(time);
            return this;
        }

        /**
         * Nothing is checked here. Play services throws when no start time is set or the end is
         * not after the start.
         */
        public Session build() {
            return new Session(this);
        }
    }
}
