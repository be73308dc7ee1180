/*
 * Checks how CarneoSleep, CarneoSleepList and the duration rules turn synchronized records into
 * timed intervals. Sleep stages are spread over the night's span and merged into Google Fit data
 * points. Record lists are built from Flutter's maps, and point windows are placed from a previous
 * timestamp and a CarneoDataDuration.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.fitness.data.DataPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Types.LongInterval;
import sk.evdaro.carneo.Utils.DateTimeUtils;

/** The rules that turn the app's synchronized records (as Flutter hands them back) into timed data. */
public class CarneoRulesTest {
    /**
     * Stage codes as they appear in the stage lists handed to getGoogleFitSleepDataPoints.
     */
    private static final int NO = 1, LIGHT = 4, DEEP = 5, REM = 6;
    private static final long MIN = 60_000L;
    /**
     * Start of every test night; all stage times below are offsets from it.
     */
    private static final LocalDateTime FROM = LocalDateTime.of(2024, 3, 1, 22, 0);

    /**
     * A sleep with id 1 and the given light, deep and REM minutes, running from FROM to the given
     * end.
     */
    private static CarneoSleep sleep(int light, int deep, int rem, LocalDateTime to) {
        return new CarneoSleep(1, "night", light, deep, rem, FROM, to, "", to);
    }

    /**
     * Start and end of a data point in epoch milliseconds.
     */
    private static long[] bounds(DataPoint point) {
        return new long[]{point.getStartTime(TimeUnit.MILLISECONDS), point.getEndTime(TimeUnit.MILLISECONDS)};
    }

    @Test
    public void sleepStagesAreStretchedOverTheNightAndRunsMerge() {
        long from = DateTimeUtils.localDateTimeToMillis(FROM);
        // 8 h night: light 240, deep 120, REM 60 min, awake the remaining 60 min
        List<DataPoint> points = sleep(240, 120, 60, FROM.plusHours(8))
                .getGoogleFitSleepDataPoints(null, List.of(LIGHT, DEEP, LIGHT, REM, NO));
        // Trace: the two LIGHT entries share 240 minutes at 120 each. The stages then run LIGHT
        // 0–120, DEEP 120–240, LIGHT 240–360, REM 360–420 and awake 420–480 minutes. Each end sits
        // 1 ms before the next start, and the last ends exactly at 480.
        assertEquals(5, points.size());
        assertEquals(from, bounds(points.get(0))[0]);
        assertEquals(from + 120 * MIN - 1, bounds(points.get(0))[1]);
        assertEquals(from + 240 * MIN, bounds(points.get(2))[0]);
        assertEquals(from + 360 * MIN, bounds(points.get(3))[0]);
        assertEquals(from + 420 * MIN, bounds(points.get(4))[0]);
        assertEquals(from + 480 * MIN, bounds(points.get(4))[1]);

        // a run of one stage becomes one point; a stage without minutes gets no time
        points = sleep(60, 0, 0, FROM.plusHours(1)).getGoogleFitSleepDataPoints(null, List.of(LIGHT, LIGHT, DEEP));
        // LIGHT, LIGHT merge into one 0–60 minute point, and DEEP with 0 minutes adds none.
        assertEquals(1, points.size());
        assertEquals(from + 60 * MIN, bounds(points.get(0))[1]);
    }

    @Test
    public void sleepWithoutSpanOrMinutesGivesNoStages() {
        // Null when the night has no span (end equals start).
        assertNull(sleep(60, 0, 0, FROM).getGoogleFitSleepDataPoints(null, List.of(LIGHT)));
        // Null when all stage minutes are zero or negative.
        assertNull(sleep(0, 0, 0, FROM.plusHours(1)).getGoogleFitSleepDataPoints(null, List.of(LIGHT)));
        assertNull(sleep(-5, 0, 0, FROM.plusHours(1)).getGoogleFitSleepDataPoints(null, List.of(LIGHT)));
        // Null for an empty stage list.
        assertNull(sleep(60, 0, 0, FROM.plusHours(1)).getGoogleFitSleepDataPoints(null, List.of()));
    }

    private static HashMap<String, Object> sleepRecord(int id, String from, String to) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("lightMinutes", 30);
        map.put("sleepFrom", from);
        map.put("sleepTo", to);
        map.put("createdAt", to);
        map.put("sleepLine", "0");
        return map;
    }

    @Test
    public void listsKeepOnlyRecordMapsInOrderAndSpanFirstToLast() {
        ArrayList<Object> records = new ArrayList<>();
        records.add(sleepRecord(4, "2024-03-01 22:00:00", "2024-03-02 06:00:00"));
        // A non-map entry is skipped, so only ids 4 and 9 remain, in input order.
        records.add("not a record");
        records.add(sleepRecord(9, "2024-03-02 22:00:00", "2024-03-03 06:30:00"));
        CarneoSleepList list = new CarneoSleepList(records);
        assertEquals(List.of(4, 9), list.getIds());
        LongInterval span = list.getDataInterval();
        // Here createdAt equals sleepTo, so the interval runs from the first record's end to the
        // last record's end.
        assertEquals(DateTimeUtils.localDateTimeToMillis(LocalDateTime.of(2024, 3, 2, 6, 0)), (long) span.from);
        assertEquals(DateTimeUtils.localDateTimeToMillis(LocalDateTime.of(2024, 3, 3, 6, 30)), (long) span.to);

        // A map instead of a list yields an empty list, and a null input yields no interval at
        // all.
        assertTrue(new CarneoSleepList(new HashMap<>()).isEmpty());
        assertNull(new CarneoSleepList(null).getDataInterval());
    }

    @Test
    public void pointWindowsFollowTheDurationRule() {
        LocalDateTime at = LocalDateTime.of(2024, 3, 2, 8, 0);
        long t = DateTimeUtils.localDateTimeToMillis(at);
        CarneoSleep point = sleep(1, 0, 0, at);
        CarneoDataDuration maximal = new CarneoDataDuration(CarneoDataDurationType.MAXIMAL, 90);

        // MAXIMAL ends at the point: from the previous point when there is one, else its duration capped at 1 h
        LongInterval w = point.getDataInterval(t - 3 * MIN, maximal);
        // With a previous point 3 minutes earlier, the MAXIMAL window starts 1 ms after that point
        // and ends at this one.
        assertEquals(t - 3 * MIN + 1, (long) w.from);
        assertEquals(t, (long) w.to);
        // Without a previous point, the 90-minute duration is capped to 60, so the window starts
        // at t − 60 min + 1 ms.
        assertEquals(t - 60 * MIN + 1, (long) point.getDataInterval(0, maximal).from);
        // A previous point only one second earlier still gives a one-minute window.
        assertEquals(t - MIN + 1, (long) point.getDataInterval(t - 1000, maximal).from);
        // FIXED follows the point, clamped to 15..60 min; no duration gives half an hour
        w = point.getDataInterval(0, new CarneoDataDuration(CarneoDataDurationType.FIXED, 5));
        // A FIXED duration of 5 minutes is raised to 15, so the window runs from t + 1 ms to t +
        // 15 min.
        assertEquals(t + 1, (long) w.from);
        assertEquals(t + 15 * MIN, (long) w.to);
        // A null duration ends the window 30 minutes after the point.
        assertEquals(t + 30 * MIN, (long) point.getDataInterval(0, null).to);
    }
}
