/*
 * Holds one sleep record and builds a Google Fit sleep session from it. The sleep line string is
 * first mapped to a sequence of Google Fit stage codes. getGoogleFitSleepDataPoints then lays
 * those stages end to end from sleepFrom, gives each occurrence a share of the window sized by the
 * record's light, deep and REM minutes, and merges repeats into single points.
 * getGoogleFitSleepSessionInsertRequest falls back to a bare session over sleepFrom to sleepTo
 * whenever the line or the stage durations cannot be used.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;
import sk.evdaro.carneo.Utils.ArrayUtils;
import sk.evdaro.carneo.Utils.DateTimeUtils;

public class CarneoSleep extends CarneoData {

    /**
     * Length of one sleep line character in seconds, five minutes; it is used only to estimate
     * awake time when the stage minutes overrun the window.
     */
    public static final int SLEEP_LINE_SEGMENT_LENGTH = 5 * 60;

    /** Google Fit sleep segment type values */
    private static final class FitnessSleepSegment {
        static final int NO_SLEEP = 1;
        static final int LIGHT_SLEEP = 4;
        static final int DEEP_SLEEP = 5;
        static final int REM_SLEEP = 6;
    }

    private final String name;
    private final int lightMinutes;
    private final int deepMinutes;
    private final int remMinutes;
    private final LocalDateTime sleepFrom;
    private final LocalDateTime sleepTo;
    private final String sleepLine;

    public CarneoSleep(int id, String name, int lightMinutes, int deepMinutes, int remMinutes, LocalDateTime sleepFrom, LocalDateTime sleepTo, String sleepLine, LocalDateTime createdAt) {
        super(id, createdAt);

        this.name = name;
        this.lightMinutes = lightMinutes;
        this.deepMinutes = deepMinutes;
        this.remMinutes = remMinutes;
        this.sleepFrom = sleepFrom;
        this.sleepTo = sleepTo;
        this.sleepLine = sleepLine;
    }

    /**
     * Returns null on an argument error; all nine fields are read from the same wrapper.
     */
    public static CarneoSleep fromMap(Object data) {
        DeviceMethodArgument d = new DeviceMethodArgument(data);

        if (d.hasError()) {
            return null;
        }

        int id = d.getInt("id");
        String name = d.getString("name");
        int lightMinutes = d.getInt("lightMinutes");
        int deepMinutes = d.getInt("deepMinutes");
        int remMinutes = d.getInt("remMinutes");
        LocalDateTime sleepFrom = d.getLocalDateTime("sleepFrom");
        LocalDateTime sleepTo = d.getLocalDateTime("sleepTo");
        String sleepLine = d.getString("sleepLine");
        LocalDateTime createdAt = d.getLocalDateTime("createdAt");

        return new CarneoSleep(id, name, lightMinutes, deepMinutes, remMinutes, sleepFrom, sleepTo, sleepLine, createdAt);
    }

    /**
     * Maps each character to a stage code in order. Start/end markers add nothing, and any unknown
     * character rejects the whole line with null. An empty line gives an empty list.
     */
    private static List<Integer> sleepLineToGoogleFitSleepStages(String sleepLine) {
        List<Integer> list = new ArrayList<>();
        final int l = sleepLine.length();

        for (int i = 0; i < l; i++) {

            switch (sleepLine.charAt(i)) {

                case CarneoSleepLineSegment.LIGHT:
                    list.add(FitnessSleepSegment.LIGHT_SLEEP);
                    break;

                case CarneoSleepLineSegment.DEEP:
                    list.add(FitnessSleepSegment.DEEP_SLEEP);
                    break;

                case CarneoSleepLineSegment.NO_SLEEP:
                    list.add(FitnessSleepSegment.NO_SLEEP);
                    break;

                case CarneoSleepLineSegment.REM:
                    list.add(FitnessSleepSegment.REM_SLEEP);
                    break;

                case CarneoSleepLineSegment.START_END:
                    // start / end markers carry no sleep stage
                    break;

                default:
                    return null;
            }
        }

        return list;
    }

    /**
     * Builds one point covering startTime to endTime in milliseconds, tagged with the given stage
     * code.
     */
    public DataPoint getGoogleFitSleepDataPoint(DataSource dataSource, long startTime, long endTime, int fitnessSleepSegmentType) {
        return DataPoint.builder(dataSource)
            .setField(Field.FIELD_SLEEP_SEGMENT_TYPE, fitnessSleepSegmentType)
            .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
            .build();
    }

    /**
     * Returns null when the stage list is empty, the window from sleepFrom to sleepTo is not
     * positive, any stage minutes are negative, or no usable time remains.
     */
    public List<DataPoint> getGoogleFitSleepDataPoints(DataSource dataSource, List<Integer> fitnessSleepSegmentTypes) {

        if (fitnessSleepSegmentTypes == null || fitnessSleepSegmentTypes.isEmpty()) {
            return null;
        }

        List<DataPoint> list = new ArrayList<>();
        final int lightSleepOccurrences = ArrayUtils.count(fitnessSleepSegmentTypes, FitnessSleepSegment.LIGHT_SLEEP);
        final int deepSleepOccurrences = ArrayUtils.count(fitnessSleepSegmentTypes, FitnessSleepSegment.DEEP_SLEEP);
        final int remSleepOccurrences = ArrayUtils.count(fitnessSleepSegmentTypes, FitnessSleepSegment.REM_SLEEP);
        final int noSleepOccurrences = ArrayUtils.count(fitnessSleepSegmentTypes, FitnessSleepSegment.NO_SLEEP);
        long sleepFromTs = DateTimeUtils.localDateTimeToMillis(this.sleepFrom);
        long sleepToTs = DateTimeUtils.localDateTimeToMillis(this.sleepTo);
        long calculationBackTime = sleepToTs - sleepFromTs;

        if (calculationBackTime <= 0) {
            return null;
        }

        long lightSleepMillis = this.lightMinutes * 60L * 1000L;
        long deepSleepMillis = this.deepMinutes * 60L * 1000L;
        long remSleepMillis = this.remMinutes * 60L * 1000L;

        if (lightSleepMillis < 0 || deepSleepMillis < 0 || remSleepMillis < 0) {
            return null;
        }

        long totalSleepMillis = lightSleepMillis + deepSleepMillis + remSleepMillis;

        if (totalSleepMillis == 0) {
            return null;
        }

        // Awake time is whatever the window leaves after the three recorded stages.
        long noSleepMillis = calculationBackTime - totalSleepMillis;

        // When the stage minutes overrun the window, awake time is instead estimated as the count
        // of awake characters times five minutes, or zero if there are none.
        if (noSleepMillis < 0) {
            noSleepMillis = noSleepOccurrences > 0 ? (long) noSleepOccurrences * SLEEP_LINE_SEGMENT_LENGTH * 1000L : 0;
        }

        // A stage that has minutes but no character in the line gets no time, so its minutes do
        // not inflate the total used for scaling.
        lightSleepMillis = lightSleepOccurrences > 0 ? lightSleepMillis : 0;
        deepSleepMillis = deepSleepOccurrences > 0 ? deepSleepMillis : 0;
        remSleepMillis = remSleepOccurrences > 0 ? remSleepMillis : 0;
        totalSleepMillis = lightSleepMillis + deepSleepMillis + remSleepMillis + noSleepMillis;

        if (totalSleepMillis == 0) {
            return null;
        }

        long relativeLightSleepMillis = lightSleepOccurrences > 0 ? Math.round(lightSleepMillis * calculationBackTime / ((double) lightSleepOccurrences * totalSleepMillis)) : 0;
        long relativeDeepSleepMillis = deepSleepOccurrences > 0 ? Math.round(deepSleepMillis * calculationBackTime / ((double) deepSleepOccurrences * totalSleepMillis)) : 0;
        long relativeRemSleepMillis = remSleepOccurrences > 0 ? Math.round(remSleepMillis * calculationBackTime / ((double) remSleepOccurrences * totalSleepMillis)) : 0;
        long relativeNoSleepMillis = noSleepOccurrences > 0 ? Math.round(calculationBackTime * noSleepMillis / ((double) noSleepOccurrences * totalSleepMillis)) : 0;
        long timeMilliseconds = sleepFromTs;
        int lastFitnessSleepSegmentType = -1;

        // Walks the stages in order, advancing the cursor from sleepFrom; a stage whose share is
        // zero is skipped without moving the cursor or breaking a run.
        for (int fitnessSleepSegmentType : fitnessSleepSegmentTypes) {
            long segmentTime;

            if (fitnessSleepSegmentType == FitnessSleepSegment.LIGHT_SLEEP && relativeLightSleepMillis > 0) {
                segmentTime = timeMilliseconds + relativeLightSleepMillis;
            }
            else if (fitnessSleepSegmentType == FitnessSleepSegment.DEEP_SLEEP && relativeDeepSleepMillis > 0) {
                segmentTime = timeMilliseconds + relativeDeepSleepMillis;
            }
            else if (fitnessSleepSegmentType == FitnessSleepSegment.REM_SLEEP && relativeRemSleepMillis > 0) {
                segmentTime = timeMilliseconds + relativeRemSleepMillis;
            }
            else if (fitnessSleepSegmentType == FitnessSleepSegment.NO_SLEEP && relativeNoSleepMillis > 0) {
                segmentTime = timeMilliseconds + relativeNoSleepMillis;
            }
            else {
                continue;
            }

            int listSize = list.size();

            // A repeat of the previous kept stage stretches the last point instead of adding a new
            // one; in the example, the two light points merge into sleepFrom to 30 minutes later
            // minus 1 ms.
            if (listSize > 0 && lastFitnessSleepSegmentType == fitnessSleepSegmentType) {
                list.set(listSize - 1, getGoogleFitSleepDataPoint(dataSource, list.get(listSize - 1).getStartTime(TimeUnit.MILLISECONDS), segmentTime - 1, fitnessSleepSegmentType));
            }
            else {
                // Each point ends 1 ms before the next one starts, so neighbours do not share a
                // millisecond.
                list.add(getGoogleFitSleepDataPoint(dataSource, timeMilliseconds, segmentTime - 1, fitnessSleepSegmentType));
            }

            timeMilliseconds = segmentTime;
            lastFitnessSleepSegmentType = fitnessSleepSegmentType;
        }

        int listSize = list.size();

        // Rounding and the minus-one step leave the last point ending near, but not at, sleepTo.
        // When that point starts before sleepTo its end is snapped there, so in the example the
        // awake point runs from 50 minutes to exactly 60.
        if (listSize > 0 && lastFitnessSleepSegmentType != -1) {
            DataPoint lastDataPoint = list.get(listSize - 1);

            if (lastDataPoint.getStartTime(TimeUnit.MILLISECONDS) < sleepToTs && lastDataPoint.getEndTime(TimeUnit.MILLISECONDS) != sleepToTs) {
                list.set(listSize - 1, getGoogleFitSleepDataPoint(dataSource, lastDataPoint.getStartTime(TimeUnit.MILLISECONDS), sleepToTs, lastFitnessSleepSegmentType));
            }
        }

        return list;
    }

    /**
     * Rejects, with null, starts before the cutoff and windows that are empty or reversed.
     */
    public SessionInsertRequest getGoogleFitSleepSessionInsertRequest(DataSource dataSource) {
        long sleepFromTs = DateTimeUtils.localDateTimeToMillis(this.sleepFrom);
        long sleepToTs = DateTimeUtils.localDateTimeToMillis(this.sleepTo);

        // 2010-01-01 00:00:00 UTC
        if (sleepFromTs < 1262304000000L || sleepToTs <= sleepFromTs) {
            return null;
        }

        // A fresh random identifier is made on each call, so each request describes a new session.
        Session.Builder sessionBuilder = new Session.Builder()
            .setActivity("sleep")
            .setName(name)
            .setIdentifier(UUID.randomUUID().toString());
        List<Integer> sleepStages = sleepLineToGoogleFitSleepStages(this.sleepLine);

        // Without a usable line, or with no points from it, the session still records the plain
        // sleep window but carries no data set.
        if (sleepStages == null || sleepStages.isEmpty()) {
            sessionBuilder.setStartTime(sleepFromTs, TimeUnit.MILLISECONDS);
            sessionBuilder.setEndTime(sleepToTs, TimeUnit.MILLISECONDS);
            return new SessionInsertRequest.Builder().setSession(sessionBuilder.build()).build();
        }

        List<DataPoint> medianSleepSegments = getGoogleFitSleepDataPoints(dataSource, sleepStages);

        if (medianSleepSegments == null || medianSleepSegments.isEmpty()) {
            sessionBuilder.setStartTime(sleepFromTs, TimeUnit.MILLISECONDS);
            sessionBuilder.setEndTime(sleepToTs, TimeUnit.MILLISECONDS);
            return new SessionInsertRequest.Builder().setSession(sessionBuilder.build()).build();
        }

        // Bounds come from the points: the first starts at sleepFrom, since only kept stages move
        // the cursor, and the last ends at sleepTo whenever the snap applied.
        final int s = medianSleepSegments.size();

        sessionBuilder.setStartTime(medianSleepSegments.get(0).getStartTime(TimeUnit.MILLISECONDS), TimeUnit.MILLISECONDS);
        sessionBuilder.setEndTime(medianSleepSegments.get(s - 1).getEndTime(TimeUnit.MILLISECONDS), TimeUnit.MILLISECONDS);

        // All stage points go into one data set attached to the session.
        DataSet dataSet = DataSet.builder(dataSource).addAll(medianSleepSegments).build();
        return new SessionInsertRequest.Builder().setSession(sessionBuilder.build()).addDataSet(dataSet).build();
    }
}
