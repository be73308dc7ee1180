package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.Field;

import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;
import sk.evdaro.carneo.Managers.Types.LongInterval;

/**
 * A step count with distance, stamped with its creation time. Its point covers the span since the
 * previous record.
 */
public class CarneoStep extends CarneoData {
    /**
     * Added only for the lower date check. The point's time range comes from getDataInterval, not
     * from this shifted value.
     */
    public static final int DATE_TIME_OFFSET = 1; // in milliseconds

    private final int steps;
    private final int distance;

    public CarneoStep(int id, int steps, int distance, LocalDateTime createdAt) {
        super(id, createdAt);
        this.steps = steps;
        this.distance = distance;
    }

    public int getSteps() {
        return steps;
    }
    public int getDistance() {
        return distance;
    }

    /**
     * Returns null when the argument reports an error.
     */
    public static CarneoStep fromMap(Object value) {
        DeviceMethodArgument arg = new DeviceMethodArgument(value);
        if (arg.hasError()) return null;

        int id = arg.getInt("id");
        int steps = arg.getInt("steps");
        int distance = arg.getInt("distance");
        LocalDateTime createdAt = arg.getLocalDateTime("createdAt");

        return new CarneoStep(id, steps, distance, createdAt);
    }

    /**
     * previousDate is the previous record's creation time in ms, or 0 when there is none. Steps
     * are capped at 10 per second of span, so 30 000 ms allows at most 300.
     */
    public DataPoint getGoogleFitStepDataPoint(DataSource dataSource, long previousDate, CarneoDataDuration durationInterval) {
        //step values must be greater than zero
        if (this.steps <= 0) {
            return null;
        }
        // time must be set
        if (this.createdAt == null) {
            return null;
        }

        // dates before the year 2010 are skipped
        long millis = this.getCreatedAtAsMillis() + DATE_TIME_OFFSET;
        // A value exactly at the bound is kept.
        if (millis < 1262304000000L) {
            return null;
        }

        // getting start and end time of data point (and range)
        LongInterval dataInterval = this.getDataInterval(previousDate, durationInterval);

        // period duration in ms, at most 10 steps per second
        int numberOfSteps10th = (int)(((dataInterval.to - dataInterval.from) * 10L) / 1000L);

        // limit steps on duration
        int sportSteps = Math.min(this.steps, numberOfSteps10th);

        // builder
        return DataPoint.builder(dataSource)
                .setField(Field.FIELD_STEPS, sportSteps)
                .setTimeInterval(dataInterval.from, dataInterval.to, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Uses the same checks as the step point. Distance is capped at 100 m per second of span, so
     * 30 000 ms allows at most 3000 m.
     */
    public DataPoint getGoogleFitDistanceDataPoint(DataSource dataSource, long previousDate, CarneoDataDuration durationInterval) {
        //distance values must be greater than zero
        if (this.distance <= 0) {
            return null;
        }
        // time must be set
        if (this.createdAt == null) {
            return null;
        }

        // dates before the year 2010 are skipped
        long millis = this.getCreatedAtAsMillis() + DATE_TIME_OFFSET;
        // A value exactly at the bound is kept.
        if (millis < 1262304000000L) {
            return null;
        }

        // getting start and end time of data point (and range)
        LongInterval dataInterval = this.getDataInterval(previousDate, durationInterval);

        // period duration in ms, at most 100 meters per second
        float numberOfMeters100th = (float) Math.floor((dataInterval.to - dataInterval.from) * 100.0F / 1000.0F);

        // limit distance on duration
        float sportDistance = Math.min(this.distance, numberOfMeters100th);

        // builder
        return DataPoint.builder(dataSource)
                .setField(Field.FIELD_DISTANCE, sportDistance)
                .setTimeInterval(dataInterval.from, dataInterval.to, TimeUnit.MILLISECONDS)
                .build();
    }
}
