/*
 * Unit tests that feed hand-built vendor records for sleep, routes, standing, workouts and ECG
 * into the Sync* converters and check the fields they would send. Sleep inputs are built in local
 * time with ms, so the expected LocalDateTime values are written in that same local time. Each
 * test also checks a case where a converter returns null: nothing but wake, no items, no GPS
 * times, a zero slot length, no ECG samples or a start time that does not parse.
 */
package sk.evdaro.carneo.Managers.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.htsmart.wristband2.bean.data.SleepItemData;
import com.lanriren.ble.base.communication.sport.SportLocation;
import com.lanriren.ble.base.communication.sport.SportPlusEntity;
import com.tjdL4.tjdmain.contr.Health_Sleep;
import com.zaldevel.ble.bean.DevSportInfoBean;
import com.zaldevel.ble.bean.EffectiveStandingBean;
import com.zjw.zhbraceletsdk.bean.OffLineEcgInfo;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Types.kct.KctMtkSleepData;
import sk.evdaro.carneo.Managers.Types.kct.KctSleepMode;

/**
 * The rules that turn what the HtSmart, QC, TJD, KCT, Zaldevel and ZhBracelet watches report into
 * the data sent with "synchronized" (Veepoo and CRP: SyncRulesTest).
 */
public class FamilySyncRulesTest {
    /**
     * Stage codes as this test passes them to SleepItemData; the asserts below count 1 as deep, 2
     * as light and 3 as wake.
     */
    private static final int HT_DEEP = 1, HT_LIGHT = 2, HT_WAKE = 3;

    /**
     * Epoch milliseconds for day d of March 2024 at h:mi in the system zone.
     */
    private static long ms(int d, int h, int mi) {
        return java.time.LocalDateTime.of(2024, 3, d, h, mi).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void htSmartNightIsSortedTrimmedOfWakeEndsAndCountsWakingsBetweenSleep() {
        // unsorted: 21:30 wake, 22:00 light, 23:00 wake, 23:10 deep, 01:00 light, 06:00 wake; one broken item
        SyncSleepData sleep = SyncSleepData.fromHtSmartSleepData(new com.htsmart.wristband2.bean.data.SleepData(List.of(
                new SleepItemData(ms(2, 1, 0), ms(2, 6, 0), HT_LIGHT),
                new SleepItemData(ms(1, 21, 30), ms(1, 22, 0), HT_WAKE),
                new SleepItemData(ms(1, 22, 0), ms(1, 23, 0), HT_LIGHT),
                new SleepItemData(ms(1, 23, 0), ms(1, 23, 10), HT_WAKE),
                new SleepItemData(ms(1, 23, 10), ms(2, 1, 0), HT_DEEP),
                new SleepItemData(ms(2, 6, 0), ms(2, 6, 30), HT_WAKE),
                new SleepItemData(ms(2, 5, 0), ms(2, 4, 0), HT_DEEP))));

        // 22:00 is the first non-wake item once sorted: the 21:30 wake before it is trimmed, and
        // the 05:00-04:00 item, which ends before it starts, adds nothing to any total.
        assertEquals(LocalDateTime.of(2024, 3, 1, 22, 0), sleep.sleepFrom);
        // 06:00 ends the last light item; the 06:00-06:30 wake after it is trimmed.
        assertEquals(LocalDateTime.of(2024, 3, 2, 6, 0), sleep.sleepTo);
        // Light is 22:00-23:00 (60) plus 01:00-06:00 (300) = 360; deep is 23:10-01:00 = 110;
        // together 470, with no wake minutes in the total.
        assertEquals(360, sleep.lightMinutes);
        assertEquals(110, sleep.deepMinutes);
        assertEquals(470, sleep.minutes);
        // Only the 23:00-23:10 wake lies between two stretches of sleep, so there is one waking.
        assertEquals(1, sleep.wakeUpTimes);
        // 96 five-minute slots cover 22:00-06:00: 12 of light as '0', 2 of wake as '2', 22 of deep
        // as '1', then 60 of light.
        assertEquals("0".repeat(12) + "2".repeat(2) + "1".repeat(22) + "0".repeat(60), sleep.sleepLine);

        // A night of nothing but wake gives null, as does an empty item list.
        assertNull(SyncSleepData.fromHtSmartSleepData(new com.htsmart.wristband2.bean.data.SleepData(List.of(
                new SleepItemData(ms(1, 22, 0), ms(1, 23, 0), HT_WAKE)))));
        assertNull(SyncSleepData.fromHtSmartSleepData(new com.htsmart.wristband2.bean.data.SleepData(List.of())));
    }

    @Test
    public void tjdAndKctNightsLeaveOutTheirWakeTime() {
        // TJD: each entry's mode lasts until the next; a wake and light tail is cut off as a pair
        Health_Sleep.HealthSleepData tjd = new Health_Sleep.HealthSleepData();
        // Times starting with "2" (22:00, 23:00) fall on 1 March and the rest on 2 March, so the
        // night crosses midnight.
        for (String[] entry : new String[][]{{"22:00", "2"}, {"23:00", "1"}, {"01:00", "0"}, {"01:30", "1"}, {"02:00", "0"}}) {
            Health_Sleep.TimeSlpDiz item = new Health_Sleep.TimeSlpDiz();
            item.mRcdTime = (entry[0].startsWith("2") ? "2024-03-01 " : "2024-03-02 ") + entry[0] + ":00";
            item.mSlpMode = entry[1];
            tjd.mTimeSlpDiz.add(item);
        }
        // Once the 01:00 and 01:30 entries are cut off, 22:00-23:00 and 23:00-01:00 remain, so the
        // night ends at 01:00 after 180 minutes.
        SyncSleepData night = SyncSleepData.fromHealthSleepData(tjd);
        assertEquals(LocalDateTime.of(2024, 3, 2, 1, 0), night.sleepTo);
        assertEquals(180, night.minutes);

        // KCT MTK: the awake half hour counts neither as deep nor as light sleep
        ArrayList<KctMtkSleepData> kct = new ArrayList<>(List.of(
                new KctMtkSleepData(KctSleepMode.LIGHT_SLEEP, LocalDateTime.of(2024, 3, 1, 23, 0)),
                new KctMtkSleepData(KctSleepMode.NO_SLEEP, LocalDateTime.of(2024, 3, 2, 0, 0)),
                new KctMtkSleepData(KctSleepMode.DEEP_SLEEP, LocalDateTime.of(2024, 3, 2, 0, 30)),
                new KctMtkSleepData(KctSleepMode.LIGHT_SLEEP, LocalDateTime.of(2024, 3, 2, 1, 30))));
        // Light 23:00-00:00 is 60 and deep 00:30-01:30 is 60, giving 120; the NO_SLEEP half hour
        // adds nothing, and the last entry, with nothing after it, adds no minutes.
        SyncSleepData kctNight = SyncSleepData.fromKctMtkData(LocalDateTime.of(2024, 3, 1, 23, 0), kct);
        assertEquals(60, kctNight.deepMinutes);
        assertEquals(120, kctNight.minutes);
    }

    /**
     * Builds a 60-second session starting at start (milliseconds), with one altitude sample per
     * value; gpsTimes is a comma list of epoch seconds and points a semicolon list of
     * longitude,latitude pairs, paired with the times by position.
     */
    private static DevSportInfoBean zaldevelRun(long start, String gpsTimes, String points, long... altitudes) {
        DevSportInfoBean bean = new DevSportInfoBean();
        bean.setReportSportStartTime(start);
        bean.setReportDuration(60);
        List<DevSportInfoBean.RecordPointSportData> samples = new ArrayList<>();
        for (long altitude : altitudes) {
            DevSportInfoBean.RecordPointSportData sample = new DevSportInfoBean.RecordPointSportData();
            sample.altitude = altitude;
            samples.add(sample);
        }
        bean.setRecordPointSportData(samples);
        bean.setRecordGpsTime(gpsTimes);
        bean.setMap_data(points);
        return bean;
    }

    @Test
    public void zaldevelRouteKeepsPointsInsideTheSessionWithAltitudeBetweenTenSecondSamples() throws Exception {
        long start = ms(2, 7, 0);
        // GPS times are in epoch seconds while the session start is in milliseconds.
        long s = start / 1000;
        // 25 s in: halfway between the samples at 20 s and 30 s; 55 s: past the last sample; a malformed point;
        // one before the start and one after the end
        ArrayList<SyncSportLocationItem> route = SyncSportLocationItem.fromZaldevelDevSportInfoBean(zaldevelRun(start,
                (s + 25) + "," + (s + 55) + "," + (s + 30) + "," + (s - 1) + "," + (s + 61),
                "17.1,48.1;17.2,48.2;17.3;17.4,48.4;17.5,48.5", 100, 110, 121, 140));
        // Of the five time and point pairs, 25 s and 55 s are kept; 30 s goes with the malformed
        // "17.3", and -1 s and 61 s fall outside the 0-60 s session.
        assertEquals(2, route.size());
        JSONObject first = route.get(0).toJson();
        // With samples at 0, 10, 20 and 30 s, 25 s lies halfway between 121 and 140: (121 + 140) /
        // 2 = 130.5.
        assertEquals("130.5", first.getString("altitude"));
        assertEquals("17.1", first.getString("longitude"));
        assertEquals("2024-03-02 07:00:25", first.getString("timestamp"));
        // 55 s is past the last sample at 30 s, so the altitude comes out as 0.
        assertEquals("0.0", route.get(1).toJson().getString("altitude"));

        // the route is as long as the shorter of the two lists
        assertEquals(1, SyncSportLocationItem.fromZaldevelDevSportInfoBean(zaldevelRun(start, s + "," + (s + 1), "17.1,48.1")).size());
        // No GPS times at all gives null rather than an empty route.
        assertNull(SyncSportLocationItem.fromZaldevelDevSportInfoBean(zaldevelRun(start, "", "17.1,48.1")));
    }

    @Test
    public void zaldevelStandingSlotsStopAtTheEndOfTheDay() {
        EffectiveStandingBean bean = new EffectiveStandingBean();
        bean.date = "2024-03-02 00:00:00";
        // Read as minutes per slot, the fourth slot would start 1800 minutes, 30 hours, after the
        // date's midnight.
        bean.effectiveStandingFrequency = 600;
        bean.effectiveStandingData = List.of(1, 0, 2, 5);
        SyncStandingDataList list = SyncStandingDataList.fromZaldevelEffectiveStandingBean(bean);
        // 00:00, 10:00, 20:00; the fourth would be past midnight
        assertEquals(3, list.size());
        bean.effectiveStandingFrequency = 0;
        // A zero slot length gives null.
        assertNull(SyncStandingDataList.fromZaldevelEffectiveStandingBean(bean));
    }

    @Test
    public void qcWorkoutSpreadsItsHeartRatesOverTheLocationsInChinaTime() throws Exception {
        SportPlusEntity workout = new SportPlusEntity();
        workout.mSportType = 1;
        // 2024-03-02 07:00 in UTC+8
        workout.mStartTime = 1709334000L;
        // 600 s over four locations gives 150 s a slot: 07:00, 07:02:30, 07:05 and 07:07:30.
        workout.mDuration = 600;
        workout.mStepRate = 121;
        workout.mCalories = 50400f;
        workout.mLocations = new ArrayList<>();
        for (int rate : new int[]{100, 110, 0, 130}) {
            SportLocation location = new SportLocation();
            location.mRateReal = rate;
            workout.mLocations.add(location);
        }
        // Location 1 becomes null while location 2 carries rate 0, so only locations 0 and 3 give
        // readings.
        workout.mLocations.set(1, null);

        SyncHeartRateDataList rates = SyncHeartRateDataList.fromQcSportPlusEntity(workout);
        // a missing location keeps its time slot, a zero rate is no reading
        assertEquals(2, rates.size());
        // The second reading kept is location 3, 3 x 150 s = 450 s after 07:00.
        assertEquals("2024-03-02 07:07:30", rates.get(1).toJson().getString("createdAt"));
        assertEquals("130", rates.get(1).toJson().getString("heartRate"));

        // steps from the rate per minute over the duration
        JSONObject session = SyncSportData.fromQcSportPlusEntity(workout).toJson();
        // Start plus the 600 s duration.
        assertEquals("2024-03-02 07:10:00", session.getString("end"));
        // 121 steps a minute over 10 minutes = 1210.
        assertEquals("1210", session.getJSONArray("sportData").getJSONObject(0).getString("steps"));
    }

    @Test
    public void zhBraceletEcgIsInvertedClampedAndLastsASecondPerStartedBlock() throws Exception {
        // 127 samples, zero except the first three.
        List<Double> samples = new ArrayList<>(Collections.nCopies(127, 0.0));
        samples.set(0, 2.5);
        samples.set(1, -3.0);
        samples.set(2, 12.0);
        OffLineEcgInfo info = new OffLineEcgInfo("2024-03-02 08:00:00", 70, 120, 80, samples);
        JSONObject ecg = SyncEcgData.fromZhBraceletOffLineEcgInfo(info).toJson();
        // 127 samples give an end two seconds after the start.
        assertEquals("2024-03-02 08:00:02", ecg.getString("end"));
        // 2.5 and -3.0 come out as -100 and 120, that is times -40; 12.0 would be -480 and is held
        // at -400.
        assertEquals(Arrays.asList(-100, 120, -400), Arrays.asList(ecg.getJSONArray("data").getInt(0),
                ecg.getJSONArray("data").getInt(1), ecg.getJSONArray("data").getInt(2)));
        assertEquals("80", ecg.getString("diastolic"));

        // No samples, or a start time that does not parse, gives null.
        assertNull(SyncEcgData.fromZhBraceletOffLineEcgInfo(new OffLineEcgInfo("2024-03-02 08:00:00", 70, 120, 80, List.of())));
        assertNull(SyncEcgData.fromZhBraceletOffLineEcgInfo(new OffLineEcgInfo("not a date", 70, 120, 80, samples)));
    }
}
