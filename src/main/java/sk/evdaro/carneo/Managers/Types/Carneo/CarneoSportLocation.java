/*
 * Parses one location fix (id, coordinates, altitude and creation time) from a device map. It
 * converts the fix into a Google Fit location data point only when the coordinates are plausible
 * and the fix time falls inside the given sport session.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.Field;

import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;
import sk.evdaro.carneo.Utils.DateTimeUtils;

public class CarneoSportLocation extends CarneoData {
    private final double latitude;
    private final double longitude;
    private final double altitude;

    public CarneoSportLocation(int id, double latitude, double longitude, double altitude, LocalDateTime createdAt) {
        super(id, createdAt);
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    /**
     * Returns null on an argument error. Coordinates and altitude are read as doubles and the
     * creation time as a LocalDateTime.
     */
    public static CarneoSportLocation fromMap(Object value) {
        DeviceMethodArgument arg = new DeviceMethodArgument(value);
        if (arg.hasError()) return null;

        int id = arg.getInt("id");
        double latitude = arg.getDouble("latitude");
        double longitude = arg.getDouble("longitude");
        double altitude = arg.getDouble("altitude");
        LocalDateTime createdAt = arg.getLocalDateTime("createdAt");

        return new CarneoSportLocation(id, latitude, longitude, altitude, createdAt);
    }

    /**
     * Returns null for the (0, 0) position, for longitude outside [-180, 180] or latitude outside
     * [-90, 90], and for a fix taken before the start or after the end of the session. Both bounds
     * are inclusive, and accuracy is always written as 0.
     */
    public DataPoint getGoogleFitCoordinateDataPoint(DataSource dataSource, LocalDateTime sportStartAt, LocalDateTime sportEndAt) {
        //latitude and longitude values cannot be both exactly zero
        if (this.longitude == 0 && this.latitude == 0) {
            return null;
        }
        // The negated form also rejects NaN, since every comparison with NaN is false.
        if (!(this.longitude >= -180 && this.longitude <= 180)) {
            return null;
        }
        if (!(this.latitude >= -90 && this.latitude <= 90)) {
            return null;
        }

        // dates in millis
        long sportStart = DateTimeUtils.localDateTimeToMillis(sportStartAt);
        long sportEnd = DateTimeUtils.localDateTimeToMillis(sportEndAt);
        long millis = this.getCreatedAtAsMillis();

        // date check
        if (millis < sportStart || millis > sportEnd) {
            return null;
        }

        // builder
        DataPoint.Builder builder = DataPoint.builder(dataSource)
                .setField(Field.FIELD_LATITUDE, (float) this.latitude)
                .setField(Field.FIELD_LONGITUDE, (float) this.longitude)
                .setField(Field.FIELD_ACCURACY, 0.0f)
                .setTimestamp(millis, TimeUnit.MILLISECONDS);

        // Altitude: only non-zero values within 100 000 meters are set
        if (this.altitude != 0 && this.altitude >= -100000 && this.altitude <= (double) 100000) {
            // Altitude is optional in the point, so a zero or out-of-range altitude just omits the
            // field instead of dropping the fix.
            builder.setField(Field.FIELD_ALTITUDE, (float) this.altitude);
        }

        return builder.build();
    }
}
