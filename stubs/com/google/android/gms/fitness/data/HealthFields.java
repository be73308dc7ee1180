// Stand-in for Google Play services fitness: the fields of the health data types.
package com.google.android.gms.fitness.data;

public final class HealthFields {

    public static final Field FIELD_BLOOD_PRESSURE_SYSTOLIC = new Field("blood_pressure_systolic");
    public static final Field FIELD_BLOOD_PRESSURE_DIASTOLIC = new Field("blood_pressure_diastolic");
    public static final Field FIELD_BODY_TEMPERATURE = new Field("body_temperature");
    public static final Field FIELD_BODY_TEMPERATURE_MEASUREMENT_LOCATION = new Field("body_temperature_measurement_location");
    public static final Field FIELD_OXYGEN_SATURATION = new Field("oxygen_saturation");
    public static final Field FIELD_SUPPLEMENTAL_OXYGEN_FLOW_RATE = new Field("supplemental_oxygen_flow_rate");

    private HealthFields() {
    }
}
