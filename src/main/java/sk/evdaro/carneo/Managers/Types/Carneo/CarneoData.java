/*
 * Base class for timestamped readings: it stores an id and a creation time and works out the time
 * span that a reading's data point covers. getDataInterval picks one of three shapes. With the
 * MAXIMAL setting it is a window ending at the reading, sized from the gap to the previous point
 * or from the configured minutes, clamped to 1–60 minutes. With any other setting it is a 15–60
 * minute window starting just after the reading. With no setting it is a half hour after the
 * reading.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Types.LongInterval;
import sk.evdaro.carneo.Utils.DateTimeUtils;

public abstract class CarneoData {

    /**
     * Duration limits in milliseconds: 60, 30, 15 and 1 minutes.
     */
    static final int MAX_DATA_DURATION = 60 * 60 * 1000;
    static final int DATA_DURATION_HALF_HOUR = 30 * 60 * 1000;
    static final int MIN_DATA_DURATION_FIXED = 15 * 60 * 1000;
    static final int MIN_DATA_DURATION_MAXIMAL = 1 * 60 * 1000;

    protected final int id;
    protected final LocalDateTime createdAt;


    protected CarneoData(int id, LocalDateTime createdAt) {
        this.id = id;
        this.createdAt = createdAt;
    }


    public int getId() {
        return id;
    }


    protected long getCreatedAtAsMillis() {
        return DateTimeUtils.localDateTimeToMillis(this.createdAt);
    }

    protected LongInterval getDataInterval(long previousPoinCreatedAtMillis, CarneoDataDuration duration) {
        long endTimeMillis = getCreatedAtAsMillis();
        long startTimeMillis;

        if (duration != null) {
            if (duration.type == CarneoDataDurationType.MAXIMAL) {
                // Duration in minutes, limited (min/max)
                long dataPointDurationMillis = Math.max(MIN_DATA_DURATION_MAXIMAL,              // Not lower than minimum
                    Math.min(duration.duration * 60L * 1000L, MAX_DATA_DURATION));   // Not higher than maximum

                // The previous point is used only when it is above the fixed lower bound and
                // before this reading. E.g. a previous point 10 minutes earlier gives 600000 ms, a
                // 2-hour gap is cut to 3600000, and a 20-second gap is raised to 60000.
                if ((previousPoinCreatedAtMillis >= 1262304000000L) && (previousPoinCreatedAtMillis < endTimeMillis)) {
                    // Specific datapoint duration from the previous point
                    dataPointDurationMillis = Math.max(MIN_DATA_DURATION_MAXIMAL,                      // Not lower than minimum
                        Math.min(endTimeMillis - previousPoinCreatedAtMillis, MAX_DATA_DURATION));   // Not higher than maximum
                }

                // The +1 makes the window end exactly at the reading and span duration-1 ms, so
                // when the gap is used the window starts just after the previous point's
                // millisecond.
                startTimeMillis = endTimeMillis - dataPointDurationMillis + 1;
                return new LongInterval(startTimeMillis, endTimeMillis);
            }
            else {
                // Constant duration in minutes
                long dataPointDurationMillis = duration.duration * 60L * 1000L;

                // Limit duration (min/max)
                dataPointDurationMillis = Math.max(MIN_DATA_DURATION_FIXED,                           // Not lower than minimum
                    Math.min(dataPointDurationMillis, MAX_DATA_DURATION));   // Not higher than maximum

                // The fixed window starts 1 ms after the reading and runs forward; e.g. a 5-minute
                // setting is raised to 15 minutes, which gives [t+1, t+900000].
                startTimeMillis = endTimeMillis + 1;
                endTimeMillis += dataPointDurationMillis;
                return new LongInterval(startTimeMillis, endTimeMillis);
            }
        }

        // With no duration setting the window is the half hour after the reading, [t+1,
        // t+1800000].
        startTimeMillis = endTimeMillis + 1;
        endTimeMillis += DATA_DURATION_HALF_HOUR;

        return new LongInterval(startTimeMillis, endTimeMillis);
    }
}
