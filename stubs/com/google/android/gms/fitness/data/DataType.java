// Stand-in for Google Play services fitness: a kind of data, known by its name.
package com.google.android.gms.fitness.data;

public final class DataType {

    /**
     * Types carry no fields here, so nothing ties a Field to a DataType, unlike Play services.
     */
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("activity_segment");
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("step_count_delta");
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("distance_delta");
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("calories_expended");
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("heart_rate_bpm");
    public static final DataType TYPE_WEIGHT = new DataType("weight");
    public static final DataType TYPE_SLEEP_SEGMENT = new DataType("sleep_segment");
    public static final DataType TYPE_LOCATION_SAMPLE = new DataType("location_sample");

    private final String name;

    DataType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
