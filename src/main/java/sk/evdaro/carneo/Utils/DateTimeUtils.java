/*
 * Converts between threetenbp local date-times, legacy Date values and epoch milliseconds, always
 * through the system default time zone, and rounds times down to minute intervals.
 */
package sk.evdaro.carneo.Utils;

import java.util.Date;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;

public class DateTimeUtils {
    public static LocalDateTime toHalfHourDateTime(LocalDateTime localDateTime) {
        return toMinuteIntervalDateTime(localDateTime, 30);
    }

    /**
     * Floors the minute and drops seconds and nanos: 10:47:15 gives 10:30 with interval 30 and
     * 10:45 with interval 15. An interval of zero throws ArithmeticException. Intervals that do
     * not divide 60 restart each hour.
     */
    public static LocalDateTime toMinuteIntervalDateTime(LocalDateTime localDateTime, int minuteInterval) {
        return LocalDateTime.of(
                localDateTime.toLocalDate(),
                LocalTime.of(localDateTime.getHour(), (localDateTime.getMinute() / minuteInterval) * minuteInterval)
        );
    }

    public static Date localDateToDate (LocalDate localDate) {
        // Uses midnight at the start of the day in the system zone.
        return org.threeten.bp.DateTimeUtils.toDate(localDate.atTime(0, 0).atZone(ZoneId.systemDefault()).toInstant());
    }

    public static LocalDateTime cloneLocalDateTime (LocalDateTime localDateTime) {
        if (localDateTime != null) {
            return LocalDateTime.of(localDateTime.toLocalDate(), localDateTime.toLocalTime());
        }
        return null;
    }

    public static long localDateTimeToMillis(LocalDateTime localDateTime) {
        Instant instant = localDateTime.atZone(ZoneId.systemDefault()).toInstant();
        // Multiplying epoch seconds drops the sub-second part, so 12:00:00.750 maps to the same
        // value as 12:00:00. millisToLocalDateTime keeps milliseconds, so a round trip through
        // both methods is not exact.
        return instant.getEpochSecond() * 1000;
    }

    public static LocalDateTime millisToLocalDateTime(long timeStamp) {
        Instant instant = Instant.ofEpochMilli(timeStamp);
        LocalDateTime result = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
        return result;
    }

    public static boolean isLocalDateCurrentDate(LocalDate localDate) {
        LocalDate now = LocalDate.now();
        // Compares against today's date in the system default zone.
        return now.compareTo(localDate) == 0;
    }
}
