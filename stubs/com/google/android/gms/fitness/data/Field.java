// Stand-in for Google Play services fitness: a field of a data point, known by its name.
package com.google.android.gms.fitness.data;

public final class Field {

    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_DISTANCE = new Field("distance");
    public static final Field FIELD_CALORIES = new Field("calories");
    public static final Field FIELD_BPM = new Field("bpm");
    public static final Field FIELD_WEIGHT = new Field("weight");
    public static final Field FIELD_SLEEP_SEGMENT_TYPE = new Field("sleep_segment_type");
    public static final Field FIELD_LATITUDE = new Field("latitude");
    public static final Field FIELD_LONGITUDE = new Field("longitude");
    public static final Field FIELD_ACCURACY = new Field("accuracy");
    public static final Field FIELD_ALTITUDE = new Field("altitude");

    /**
     * A field here has a name only, with no value format. In Play services, each field is an int,
     * float, or other kind.
     */
    private final String name;

    Field(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
