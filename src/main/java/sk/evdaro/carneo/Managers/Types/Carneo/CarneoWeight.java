/*
 * Parses a weight reading from a device map and converts it into a timestamped Google Fit weight
 * data point when the value and time pass the checks below.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.Field;

import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public class CarneoWeight extends CarneoData {
    private final double weight;

    public CarneoWeight(int id, double weight, LocalDateTime createdAt) {
        super(id, createdAt);
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * Returns null when the argument reports an error. Weight is read as a double and the creation
     * time as a LocalDateTime.
     */
    public static CarneoWeight fromMap(Object value) {
        DeviceMethodArgument arg = new DeviceMethodArgument(value);
        if (arg.hasError()) return null;

        int id = arg.getInt("id");
        double weight = arg.getDouble("weight");
        LocalDateTime createdAt = arg.getLocalDateTime("createdAt");

        return new CarneoWeight(id, weight, createdAt);
    }

    /**
     * Produces a point only for a weight above 0 and at most 1000, with createdAt set and a time
     * not before the 2010 cutoff. Writing the check as !(weight > 0) also rejects NaN. The value
     * is narrowed to float for the field.
     */
    public DataPoint getGoogleFitWeightDataPoint(DataSource dataSource) {
        //weight must be greater than zero
        if (!(this.weight > 0)) {
            return null;
        }
        //Weight values should be between 0-1000 kg.
        if (this.weight > 1000) {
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
                .setField(Field.FIELD_WEIGHT, (float) this.weight)
                .setTimestamp(millis, TimeUnit.MILLISECONDS)
                .build();
    }
}
