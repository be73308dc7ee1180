/*
 * Holds one workout with its per-interval samples and location records, and turns it into a Google
 * Fit session insert request. The session covers start to end and takes its activity from the
 * sport type. Step, distance, calorie and heart rate points from every sample are gathered into
 * four data sets, and location points into a fifth. Each set is attached only when it is
 * non-empty. Each point is built by its sample or location item, which is given the workout's
 * start and end.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;
import sk.evdaro.carneo.Managers.Types.SportDataInterval;
import sk.evdaro.carneo.Managers.Types.SportType;
import sk.evdaro.carneo.Utils.DateTimeUtils;

public class CarneoSport extends CarneoData {

    private final String name;
    private final LocalDateTime start;
    private final LocalDateTime end;
    private final SportType sportType;
    /**
     * Handed, together with start and end, to every sample point builder.
     */
    private final SportDataInterval dataInterval;
    private final CarneoSportDataList sportData;
    private final CarneoSportLocationList sportLocations;

    public CarneoSport(int id, String name, LocalDateTime start, LocalDateTime end, SportType sportType, SportDataInterval dataInterval, CarneoSportDataList sportData, CarneoSportLocationList sportLocations, LocalDateTime createdAt) {
        super(id, createdAt);
        this.name = name;
        this.start = start;
        this.end = end;
        this.sportType = sportType;
        this.dataInterval = dataInterval;
        this.sportData = sportData;
        this.sportLocations = sportLocations;
    }

    /**
     * Returns null on an argument error; the nested sportData and sportLocations values are parsed
     * into their own list types.
     */
    public static CarneoSport fromMap(Object data) {
        DeviceMethodArgument d = new DeviceMethodArgument(data);

        if (d.hasError()) {
            return null;
        }

        int id = d.getInt("id");
        String name = d.getString("name");
        LocalDateTime start = d.getLocalDateTime("start");
        LocalDateTime end = d.getLocalDateTime("end");
        SportType sportType = d.getSportType("sportType");
        SportDataInterval dataInterval = d.getSportDataInterval("dataInterval");
        LocalDateTime createdAt = d.getLocalDateTime("createdAt");
        // The nested lists are parsed eagerly here, so the record is complete once fromMap
        // returns.
        CarneoSportDataList sportData = new CarneoSportDataList(d.getObject("sportData"));
        CarneoSportLocationList sportLocations = new CarneoSportLocationList(d.getObject("sportLocations"));

        return new CarneoSport(id, name, start, end, sportType, dataInterval, sportData, sportLocations, createdAt);
    }

    /**
     * Each sample is offered to all four metric builders, and a data set is attached only if at
     * least one point reached it.
     */
    private void appendSportDataDataSets(SessionInsertRequest.Builder sessionBuilder, DataSource stepsDataSourceActivity, DataSource distanceDataSourceActivity, DataSource caloriesDataSourceActivity, DataSource heartRateDataSourceActivity) {

        if (this.sportData.isNotEmpty()) {
            DataSet.Builder stepsDataSetBuilder = DataSet.builder(stepsDataSourceActivity);
            DataSet.Builder distanceDataSetBuilder = DataSet.builder(distanceDataSourceActivity);
            DataSet.Builder caloriesDataSetBuilder = DataSet.builder(caloriesDataSourceActivity);
            DataSet.Builder heartRateDataSetBuilder = DataSet.builder(heartRateDataSourceActivity);

            final int s = this.sportData.recordsCount();

            for (int i = 0; i < s; i++) {
                CarneoSportData sd = this.sportData.get(i);

                // Each metric has its own try, so a value the builder rejects is logged with its
                // index and only that point is lost; the other three metrics of the same sample
                // still go in.
                try {
                    // The index is passed only when there is more than one sample; a lone sample
                    // gets -1 instead.
                    DataPoint dp = sd.getGoogleFitStepDataPoint(stepsDataSourceActivity, this.start, this.end, s > 1 ? i : -1, this.dataInterval);

                    if (dp != null) {
                        stepsDataSetBuilder.add(dp);
                    }
                }
                catch (IllegalArgumentException e) {
                    LogHelper.i("GoogleFit Service: Sport - Step value (" + sd.getSteps() + ", index = " + i + ") out of range.");
                }

                try {
                    DataPoint dp = sd.getGoogleFitDistanceDataPoint(distanceDataSourceActivity, this.start, this.end, s > 1 ? i : -1, this.dataInterval);

                    if (dp != null) {
                        distanceDataSetBuilder.add(dp);
                    }
                }
                catch (IllegalArgumentException e) {
                    LogHelper.i("GoogleFit Service: Sport - Distance value (" + sd.getDistance() + ", index = " + i + ") out of range.");
                }

                try {
                    DataPoint dp = sd.getGoogleFitCalorieDataPoint(caloriesDataSourceActivity, this.start, this.end, s > 1 ? i : -1, this.dataInterval);

                    if (dp != null) {
                        caloriesDataSetBuilder.add(dp);
                    }
                }
                catch (IllegalArgumentException e) {
                    LogHelper.i("GoogleFit Service: Sport - Calorie value (" + sd.getCalories() + ", index = " + i + ") out of range.");
                }

                try {
                    DataPoint dp = sd.getGoogleFitHeartRateDataPoint(heartRateDataSourceActivity, this.start, this.end, s > 1 ? i : -1, this.dataInterval);

                    if (dp != null) {
                        heartRateDataSetBuilder.add(dp);
                    }
                }
                catch (IllegalArgumentException e) {
                    LogHelper.i("GoogleFit Service: Sport - Heart rate value (" + sd.getHeartRate() + ", index = " + i + ") out of range.");
                }
            }

            DataSet stepsDataSet = stepsDataSetBuilder.build();
            DataSet distanceDataSet = distanceDataSetBuilder.build();
            DataSet caloriesDataSet = caloriesDataSetBuilder.build();
            DataSet heartRateDataSet = heartRateDataSetBuilder.build();

            // Sets are attached in the order steps, distance, calories, heart rate, each only if
            // it holds a point.
            if (!stepsDataSet.isEmpty()) {
                sessionBuilder.addDataSet(stepsDataSet);
            }

            if (!distanceDataSet.isEmpty()) {
                sessionBuilder.addDataSet(distanceDataSet);
            }

            if (!caloriesDataSet.isEmpty()) {
                sessionBuilder.addDataSet(caloriesDataSet);
            }

            if (!heartRateDataSet.isEmpty()) {
                sessionBuilder.addDataSet(heartRateDataSet);
            }
        }
    }

    /**
     * Location points use the data source given here, which the caller fills with the location
     * source rather than an activity one; null points are skipped and an empty set is not
     * attached.
     */
    private void appendSportLocationDataSet(SessionInsertRequest.Builder sessionBuilder, DataSource distanceDataSourceActivity) {

        if (this.sportLocations.isNotEmpty()) {
            DataSet.Builder coordinateDataSetBuilder = DataSet.builder(distanceDataSourceActivity);

            final int s = this.sportLocations.recordsCount();

            for (int i = 0; i < s; i++) {
                // Each location is built against the workout's start and end only, without the
                // sample interval.
                DataPoint dp = this.sportLocations.get(i).getGoogleFitCoordinateDataPoint(distanceDataSourceActivity, this.start, this.end);

                if (dp != null) {
                    coordinateDataSetBuilder.add(dp);
                }
            }

            DataSet coordinateDataSet = coordinateDataSetBuilder.build();

            if (!coordinateDataSet.isEmpty()) {
                sessionBuilder.addDataSet(coordinateDataSet);
            }
        }
    }

    public SessionInsertRequest getGoogleFitActivitySessionInsertRequest(DataSource stepsDataSourceActivity, DataSource distanceDataSourceActivity, DataSource caloriesDataSourceActivity, DataSource heartRateDataSourceActivity, DataSource distanceDataSourceLocation) {
        // Returns null for starts before the cutoff or for windows that are not positive; both
        // bounds come from start and end, not createdAt.
        long startTs = DateTimeUtils.localDateTimeToMillis(this.start);
        long endTs = DateTimeUtils.localDateTimeToMillis(this.end);

        // 2010-01-01 00:00:00 UTC
        if (startTs < 1262304000000L || endTs <= startTs) {
            return null;
        }

        // The session spans the full workout window with a fresh random identifier per call, so
        // repeated calls describe separate sessions.
        Session session = new Session.Builder()
            .setActivity(SportType.toFitnessActivity(this.sportType))
            .setName(this.name)
            .setIdentifier(UUID.randomUUID().toString())
            .setStartTime(startTs, TimeUnit.MILLISECONDS)
            .setEndTime(endTs, TimeUnit.MILLISECONDS)
            .build();

        // The helpers append data sets to this builder; with no samples or locations, the request
        // carries only the session.
        SessionInsertRequest.Builder sessionBuilder = new SessionInsertRequest.Builder()
            .setSession(session);

        appendSportDataDataSets(sessionBuilder, stepsDataSourceActivity, distanceDataSourceActivity, caloriesDataSourceActivity, heartRateDataSourceActivity);
        // Locations get their own source, separate from the activity distance source used for
        // samples.
        appendSportLocationDataSet(sessionBuilder, distanceDataSourceLocation);

        return sessionBuilder.build();
    }
}
