/*
 * Provides date helpers for the sync data classes: converting device time structures and
 * epoch-millisecond timestamps to LocalDateTime, parsing a date from text, and the formatter used
 * for JSON output.
 */
package sk.evdaro.carneo.Managers.Data;

import com.veepoo.protocol.model.datas.TimeData;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

class SyncUtils {
    /**
     * Uses Locale.US so formatted output does not depend on the device locale.
     */
    static DateTimeFormatter syncDateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

    /////////////////////
    // Date conversion functions
    ////////////////////

    static LocalDateTime localDateTimeFromTimeData(TimeData timeData) {
        if (timeData == null) {
            return null;
        } else {
            // Fields are used as given, so month must be 1 to 12; out-of-range fields make
            // LocalDateTime.of throw DateTimeException.
            return LocalDateTime.of(
                    timeData.year,
                    timeData.month,
                    timeData.day,
                    timeData.hour,
                    timeData.minute,
                    timeData.second
            );
        }
    }

    static LocalDateTime localDateTimeFromTimestamp(long timestamp) {
        // Calendar.getInstance uses the default time zone, so the result is local wall-clock time.
        // Calendar months start at 0, hence the +1.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timestamp));
        return LocalDateTime.of(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND)
        );
    }

    /**
     * The formatter must produce date and time fields, because the text is parsed as a
     * LocalDateTime before the time is dropped.
     */
    static LocalDate localDateFromDateTimeString(String stringDate, DateTimeFormatter formatter) {
        try {
            return LocalDateTime.parse(stringDate, formatter).toLocalDate();
        } catch (Exception ignored) {
            return null;
        }
    }
}
