// Stand-in for Google Play services fitness: the health data types the app writes.
package com.google.android.gms.fitness.data;

public final class HealthDataTypes {

    public static final DataType TYPE_BLOOD_PRESSURE = new DataType("blood_pressure");
    public static final DataType TYPE_BODY_TEMPERATURE = new DataType("body_temperature");
    public static final DataType TYPE_OXYGEN_SATURATION = new DataType("oxygen_saturation");

    private HealthDataTypes() {
    }
}
