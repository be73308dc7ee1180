// Stand-in for Google Play services fitness: a session with the data sets recorded during it.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.List;

public final class SessionInsertRequest {

    private final Session session;
    private final List<DataSet> dataSets;

    private SessionInsertRequest(Builder builder) {
        session = builder.session;
        dataSets = new ArrayList<>(builder.dataSets);
    }

    @Override
    public String toString() {
        return session + " " + dataSets;
    }

    public static final class Builder {
        private Session session;
        private final List<DataSet> dataSets = new ArrayList<>();

        public Builder setSession(Session session) {
            this.session = session;
            return this;
        }

        public Builder addDataSet(DataSet dataSet) {
            dataSets.add(dataSet);
            return this;
        }

        /**
         * Play services rejects a missing session or one with no end time here; the stub builds
         * unchecked.
         */
        public SessionInsertRequest build() {
            return new SessionInsertRequest(this);
        }
    }
}
