/*
 * Holds one record of activity totals (steps, distance, calories, heart rate) read from a device
 * map and turns each total into a Google Fit data point placed inside a sport session. The record
 * carries no timestamp of its own. Each converter takes the session start and end plus an interval
 * index and length, computes the slot [from, to], drops slots that start outside the session and
 * clamps the end to it. Steps, distance and calories are then capped by a maximum rate over the
 * slot length, while heart rate is stamped at the slot start.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.Field;

import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;
import sk.evdaro.carneo.Managers.Types.SportDataInterval;
import sk.evdaro.carneo.Utils.DateTimeUtils;

public class CarneoSportData extends CarneoData {
    private final int steps;
    private final int distance;
    private final int calories;
    private final int heartRate;

    /**
     * createdAt is passed as null because placement in time comes only from the sport start, end
     * and interval index given to the converters.
     */
    public CarneoSportData(int id, int steps, int distance, int calories, int heartRate) {
        super(id, null);
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.heartRate = heartRate;
    }

    public int getSteps() {
        return steps;
    }
    public int getDistance() {
        return distance;
    }
    public double getCalories() {
        return calories;
    }
    public int getHeartRate() {
        return heartRate;
    }

    /**
     * Returns null when the argument reports an error. Otherwise each field is read with getInt,
     * including calories, which the calorie converter treats as thousandths of a kcal.
     */
    public static CarneoSportData fromMap(Object value) {
        DeviceMethodArgument arg = new DeviceMethodArgument(value);
        if (arg.hasError()) return null;

        int id = arg.getInt("id");
        int steps = arg.getInt("steps");
        int distance = arg.getInt("distance");
        int calories = arg.getInt("calories");
        int heartRate = arg.getInt("heartRate");

        return new CarneoSportData(
            id,
            steps,
            distance,
            calories,
            heartRate
        );
    }

    /**
     * Returns null for zero or negative steps or for a slot outside the session. Example: a 60 000
     * ms slot allows at most 60 000 * 10 / 1000 = 600 steps, so a stored value of 750 is written
     * as 600 over that slot.
     */
    public DataPoint getGoogleFitStepDataPoint(DataSource dataSource, LocalDateTime sportStart, LocalDateTime sportEnd, int interval, SportDataInterval intervalDefinition) {
        if (this.steps <= 0) {
            return null;
        }
        long sportStartMillis = DateTimeUtils.localDateTimeToMillis(sportStart);
        long sportEndMillis = DateTimeUtils.localDateTimeToMillis(sportEnd);
        long intervalMillis = intervalDefinition.inMillis();

        // from and to times
        long from = interval >= 0 ? (interval * intervalMillis) + sportStartMillis : sportStartMillis;
        // A non-negative interval selects slot number interval of length intervalMillis from the
        // start, so interval 2 with 60 000 ms gives [start + 120 000, start + 180 000]. A negative
        // interval spans the whole session from start to end.
        long to = interval >= 0 ? from + intervalMillis : sportEndMillis;

        // A slot starting before the session or after its end yields null. A slot starting exactly
        // at the end is kept, with zero length after clamping.
        if (from < sportStartMillis || from > sportEndMillis) {
            return null;
        }
        // Clamping keeps the last, partial slot inside the session, which also shortens the
        // duration that the cap below is computed from.
        if (to > sportEndMillis) {
            to = sportEndMillis;
        }

        // STEPS
        // period duration in ms, at most 10 steps per second
        int numberOfSteps10th = (int)(((to - from) * 10L) / 1000L);

        // steps
        int sportSteps = Math.min(this.steps, numberOfSteps10th);

        // builder
        return DataPoint.builder(dataSource)
                .setField(Field.FIELD_STEPS, sportSteps)
                .setTimeInterval(from, to, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Uses the same slot logic as the step converter, with distance capped at 100 m per second
     * using float arithmetic and floor. A 60 000 ms slot allows 6 000 m, so a stored 6 500 becomes
     * 6000.0.
     */
    public DataPoint getGoogleFitDistanceDataPoint(DataSource dataSource, LocalDateTime sportStart, LocalDateTime sportEnd, int interval, SportDataInterval intervalDefinition) {
        if (this.distance <= 0) {
            return null;
        }
        long sportStartMillis = DateTimeUtils.localDateTimeToMillis(sportStart);
        long sportEndMillis = DateTimeUtils.localDateTimeToMillis(sportEnd);
        long intervalMillis = intervalDefinition.inMillis();

        // from and to times
        long from = interval >= 0 ? (interval * intervalMillis) + sportStartMillis : sportStartMillis;
        long to = interval >= 0 ? from + intervalMillis : sportEndMillis;

        if (from < sportStartMillis || from > sportEndMillis) {
            return null;
        }
        if (to > sportEndMillis) {
            to = sportEndMillis;
        }

        // DISTANCE
        // period duration in ms, at most 100 meters per second
        float numberOfMeters100th = (float) Math.floor(((to - from) * 100.0F) / 1000.0F);

        // distance
        float sportDistance = Math.min(this.distance, numberOfMeters100th);

        // builder
        return DataPoint.builder(dataSource)
                .setField(Field.FIELD_DISTANCE, sportDistance)
                .setTimeInterval(from, to, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Uses the same slot logic. The stored value is divided by 1000 to get kcal and capped at
     * floor(ms * 2000 / 3600) / 1000 kcal. For example, 60 000 ms gives floor(33 333.3) / 1000 =
     * 33.333 kcal, so a stored 40 000 (40 kcal) is written as 33.333.
     */
    public DataPoint getGoogleFitCalorieDataPoint(DataSource dataSource, LocalDateTime sportStart, LocalDateTime sportEnd, int interval, SportDataInterval intervalDefinition) {
        if (this.calories <= 0) {
            return null;
        }
        long sportStartMillis = DateTimeUtils.localDateTimeToMillis(sportStart);
        long sportEndMillis = DateTimeUtils.localDateTimeToMillis(sportEnd);
        long intervalMillis = intervalDefinition.inMillis();

        // from and to times
        long from = interval >= 0 ? (interval * intervalMillis) + sportStartMillis : sportStartMillis;
        long to = interval >= 0 ? from + intervalMillis : sportEndMillis;

        if (from < sportStartMillis || from > sportEndMillis) {
            return null;
        }
        if (to > sportEndMillis) {
            to = sportEndMillis;
        }

        // CALORIES
        // period duration in ms, upper limit of kCal for the period
        float numberOfKCal1000th = (float) Math.floor(((to - from) * 2000.0F) / 3600.0) / 1000.0F;

        // calories in kCal, limited on duration
        float sportCalories = Math.min(this.calories / 1000.0F, numberOfKCal1000th);

        // builder
        return DataPoint.builder(dataSource)
                .setField(Field.FIELD_CALORIES, sportCalories)
                .setTimeInterval(from, to, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Heart rate is written as a single instant, so only the slot start is computed and used as
     * the timestamp, with no end time or clamping.
     */
    public DataPoint getGoogleFitHeartRateDataPoint(DataSource dataSource, LocalDateTime sportStart, LocalDateTime sportEnd, int interval, SportDataInterval intervalDefinition) {
        // Values above 1000, as well as zero or negative ones, produce no data point.
        if (this.heartRate <= 0 || this.heartRate > 1000) {
            return null;
        }
        long sportStartMillis = DateTimeUtils.localDateTimeToMillis(sportStart);
        long sportEndMillis = DateTimeUtils.localDateTimeToMillis(sportEnd);
        long intervalMillis = intervalDefinition.inMillis();

        // from and to times
        long from = interval >= 0 ? (interval * intervalMillis) + sportStartMillis : sportStartMillis;

        // A slot start outside the session returns null, just as in the total converters.
        if (from < sportStartMillis || from > sportEndMillis) {
            return null;
        }

        // builder
        return DataPoint.builder(dataSource)
                .setField(Field.FIELD_BPM, (float) this.heartRate)
                .setTimestamp(from, TimeUnit.MILLISECONDS)
                .build();
    }
}
