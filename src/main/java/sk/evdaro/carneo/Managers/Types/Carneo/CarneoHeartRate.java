/*
 * Holds one heart rate reading and turns it into a Google Fit BPM data point when the value and
 * timestamp pass basic checks.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.Field;

import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public class CarneoHeartRate extends CarneoData {

    private final int heartRate;

    public CarneoHeartRate(int id, int heartRate, LocalDateTime createdAt) {
        super(id, createdAt);
        this.heartRate = heartRate;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    /**
     * Returns null when the argument wrapper reports an error; otherwise it reads id, heartRate
     * and createdAt.
     */
    public static CarneoHeartRate fromMap(Object data) {
        DeviceMethodArgument d = new DeviceMethodArgument(data);

        if (d.hasError()) {
            return null;
        }

        int id = d.getInt("id");
        int heartRate = d.getInt("heartRate");
        LocalDateTime createdAt = d.getLocalDateTime("createdAt");

        return new CarneoHeartRate(id, heartRate, createdAt);
    }

    public DataPoint getGoogleFitHeartRateDataPoint(DataSource dataSource) {

        // Only readings from 1 to 1000 bpm that have a timestamp become points; null tells the
        // caller to skip the reading.
        if (this.heartRate <= 0 || this.heartRate > 1000 || this.createdAt == null) {
            return null;
        }

        long startTime = getCreatedAtAsMillis();

        // 2010-01-01 00:00:00 UTC
        if (startTime < 1262304000000L) {
            return null;
        }

        // The reading is an instant, so the point gets a single timestamp rather than an interval.
        return DataPoint.builder(dataSource)
            .setField(Field.FIELD_BPM, (float) this.heartRate)
            .setTimestamp(startTime, TimeUnit.MILLISECONDS)
            .build();
    }
}
