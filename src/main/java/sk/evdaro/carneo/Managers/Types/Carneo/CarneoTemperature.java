/*
 * Parses a body and wrist temperature reading from a device map and converts the body value into a
 * Google Fit body temperature data point. The wrist value is only exposed through its getter.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.HealthFields;

import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public class CarneoTemperature extends CarneoData {
    private final double body;
    private final double wrist;

    public CarneoTemperature(int id, double body, double wrist, LocalDateTime createdAt) {
        super(id, createdAt);
        this.body = body;
        this.wrist = wrist;
    }

    public double getBodyTemperature() {
        return body;
    }
    public double getWristTemperature() {
        return wrist;
    }

    /**
     * Returns null when the argument reports an error. Both temperatures are read as doubles.
     */
    public static CarneoTemperature fromMap(Object value) {
        DeviceMethodArgument arg = new DeviceMethodArgument(value);
        if (arg.hasError()) return null;

        int id = arg.getInt("id");
        double body = arg.getDouble("body");
        double wrist = arg.getDouble("wrist");
        LocalDateTime createdAt = arg.getLocalDateTime("createdAt");

        return new CarneoTemperature(id, body, wrist, createdAt);
    }

    /**
     * Returns null unless the body temperature is above 0 and at most 100, createdAt is set, and
     * the time is not before the 2010 cutoff. The negated first check also rejects NaN. The
     * measurement location field is always set to 9.
     */
    public DataPoint getGoogleFitTemperatureDataPoint(DataSource dataSource) {
        //temperature must be greater than zero
        if (!(this.body > 0)) {
            return null;
        }
        //Body temperature must not exceed 100 degrees
        if (this.body > 100) {
            return null;
        }
        // time must be set
        if (this.createdAt == null) {
            return null;
        }
        // dates before the year 2010 are skipped
        long millis = this.getCreatedAtAsMillis();
        if (millis < 1262304000000L) {
            return null;
        }

        // builder
        return DataPoint.builder(dataSource)
                .setField(HealthFields.FIELD_BODY_TEMPERATURE, (float) this.body)
                .setField(HealthFields.FIELD_BODY_TEMPERATURE_MEASUREMENT_LOCATION, 9)
                .setTimestamp(millis, TimeUnit.MILLISECONDS)
                .build();
    }
}
