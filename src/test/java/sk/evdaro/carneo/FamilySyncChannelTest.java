/*
 * Drives health and sport sync through the method channel, as Flutter would, for several watch
 * families. Each test first puts records in static lists on the vendor classes (WristbandManager,
 * CommandHandle, LargeDataHandler, ControlBleTools, KCTBluetoothManager, Health_HeartBldPrs,
 * ZhBraceletService). It then links the watch, either with SyncChannelTest.connected or with
 * serviceStart followed by deviceConnect. Next it calls synchronize or sportSynchronize, whose
 * reply is only an acceptance. The converted records come later in the synchronized or
 * sportSynchronized event, which await waits for and data unpacks into JSON. Expected times are
 * built in the system zone so they match the app's formatted strings.
 */
package sk.evdaro.carneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sk.evdaro.carneo.SyncChannelTest.args;
import static sk.evdaro.carneo.SyncChannelTest.await;
import static sk.evdaro.carneo.SyncChannelTest.connected;
import static sk.evdaro.carneo.SyncChannelTest.data;
import static sk.evdaro.carneo.SyncChannelTest.names;

import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.data.OxygenData;
import com.htsmart.wristband2.bean.data.SleepData;
import com.htsmart.wristband2.bean.data.SleepItemData;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.SportItem;
import com.htsmart.wristband2.bean.data.StepData;
import com.htsmart.wristband2.bean.data.TemperatureData;
import com.htsmart.wristband2.bean.data.TodayTotalData;

import com.lanriren.ble.base.bean.SleepDisplay;
import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.LargeDataHandler;
import com.lanriren.ble.base.communication.entity.BleStepDetails;
import com.lanriren.ble.base.communication.rsp.ReadHeartRateRsp;

import com.tjdL4.tjdmain.contr.Health_HeartBldPrs;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.zjw.zhbraceletsdk.bean.MotionInfo;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;
import com.zaldevel.ble.ControlBleTools;
import com.zaldevel.ble.bean.ContinuousTemperatureBean;
import com.zaldevel.ble.bean.DevSportInfoBean;
import com.zaldevel.ble.bean.EffectiveStandingBean;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Services.ForegroundService;
import sk.evdaro.carneo.Managers.Types.SportType;

/**
 * "synchronize" and "sportSynchronize" from the app's start for the families beyond Veepoo and CRP
 * (SyncChannelTest): the records each watch stand-in holds reach Flutter as the family's code
 * converts them. Models by DeviceModel ordinal.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilySyncChannelTest {

    /**
     * Runs after every test, failed ones included. The cast expects the running ForegroundService
     * instance to be the DeviceManager that the test's launch started.
     */
    @After
    public void stop() {
        // Vendor singletons are static: the next test's service must build its own.
        ((DeviceManager) ForegroundService.getInstance()).onDestroy();
    }

    /**
     * Gives epoch milliseconds of a wall-clock time in the system zone, the form the HTSmart and
     * Zaldevel records take. For example, ms(2024, 3, 1, 22, 0) is expected back in Flutter's data
     * as 2024-03-01 22:00:00.
     */
    static long ms(int y, int mo, int d, int h, int mi) {
        return LocalDateTime.of(y, mo, d, h, mi).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void htSmartHealthAndSportSyncSendWhatTheBandVersionSupports() throws Exception {
        // GEAR_DELUXE (12): the band reports steps and temperature, not blood oxygen
        WristbandManager.watch.version.extStepExtra = true;
        // These flags on the watch's version decide which record kinds the sync asks for. Oxygen
        // is left unset, so the stored OxygenData must not appear in the result.
        WristbandManager.watch.version.temperature = true;
        WristbandManager.watch.version.sport = true;
        // Links model 12 at this address before any records are queued, so the sync reads them
        // from a watch that is already connected.
        AppHost host = connected(12, "AA:BB:CC:DD:EE:0C");
        // The distance 0.3 is expected as "300", scaled by 1000. The calories 20.54 are expected
        // as "20.5", rounded to one decimal.
        WristbandManager.steps.add(new StepData(ms(2024, 3, 2, 8, 0), 400, 0.3f, 20.54f));
        // The two items run from 22:00 to 23:00 and from 23:00 to 06:00. sleepFrom takes the first
        // item's start. deepMinutes counts only the second item: 7 hours, which is 420 minutes.
        WristbandManager.sleeps.add(new SleepData(List.of(
                new SleepItemData(ms(2024, 3, 1, 22, 0), ms(2024, 3, 1, 23, 0), 2),
                new SleepItemData(ms(2024, 3, 1, 23, 0), ms(2024, 3, 2, 6, 0), 1))));
        // This reading is stored but must be absent from bloodOxygenData, because the oxygen flag
        // is off.
        WristbandManager.oxygens.add(new OxygenData(ms(2024, 3, 2, 8, 0), 97));
        // 36.567 comes back as body "36.57", rounded to two decimals. The second value is not
        // checked.
        WristbandManager.temperatures.add(new TemperatureData(ms(2024, 3, 2, 8, 0), 36.567f, 33.1f));
        // Only the third value is checked: 123456 reaches realCalories as "123.5", divided by 1000
        // and rounded to one decimal.
        WristbandManager.todayTotal = new TodayTotalData(4321, 2500, 123456);
        // The session starts at 07:00 and has a length of 1800, and its end is expected at 07:30,
        // so that length is read as seconds. Its single item's distance of 0.12 comes back as
        // "120".
        WristbandManager.sports.add(new SportData(ms(2024, 3, 2, 7, 0), 1800, 5, 3000, 2.5f, 0.2f,
                List.of(new SportItem(130, 150, 0.12f, 0.01f))));

        // The true reply only accepts the request. The records arrive afterwards in the
        // synchronized event, which await blocks for.
        assertEquals(true, host.call("synchronize", args("deviceModel", 12, "macAddress", "AA:BB:CC:DD:EE:0C")).value);
        JSONObject data = data(await(host, "synchronized"));
        // The synchronizing event must be posted before the first synchronizationProgress event.
        assertTrue(names(host).indexOf("synchronizing") < names(host).indexOf("synchronizationProgress"));
        assertEquals("300", data.getJSONArray("stepData").getJSONObject(0).getString("distance"));
        assertEquals("20.5", data.getJSONArray("calorieData").getJSONObject(0).getString("calories"));
        JSONObject sleep = data.getJSONArray("sleepData").getJSONObject(0);
        assertEquals("2024-03-01 22:00:00", sleep.getString("sleepFrom"));
        assertEquals("420", sleep.getString("deepMinutes"));
        assertEquals(0, data.getJSONArray("bloodOxygenData").length());
        assertEquals("36.57", data.getJSONArray("temperatureData").getJSONObject(0).getString("body"));
        assertEquals("123.5", data.getString("realCalories"));

        // Only the model is passed to sportSynchronize; no address or last-sync time is given.
        assertEquals(true, host.call("sportSynchronize", args("deviceModel", 12)).value);
        JSONArray sessions = data(await(host, "sportSynchronized")).getJSONArray("sportData");
        assertTrue(names(host).contains("sportSynchronizing"));
        JSONObject session = sessions.getJSONObject(0);
        // The band's type 5 is expected as the ordinal of OUTDOOR_RUN, not as the raw value.
        assertEquals(Integer.toString(SportType.OUTDOOR_RUN.ordinal()), session.getString("sportType"));
        assertEquals("2024-03-02 07:30:00", session.getString("end"));
        assertEquals("120", session.getJSONArray("sportData").getJSONObject(0).getString("distance"));
    }

    /**
     * Formats now minus the given days as a local yyyy-MM-dd HH:mm:ss string for
     * lastSynchronization. daysAgo(1) makes the sync cover yesterday and today.
     */
    static String daysAgo(int days) {
        return LocalDateTime.now().minusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void qcHealthSyncReadsEachDaySinceLastSyncAndTodaysTotals() throws Exception {
        // PHOENIX (26): the QC watch sends no deviceConnected; its link is up all the same
        AppHost host = new AppHost().launch();
        host.call("serviceStart", null);
        assertEquals(true, host.call("deviceConnect", args("deviceModel", 26, "macAddress", "AA:BB:CC:DD:EE:1A")).value);
        // No deviceConnected event comes for this model, so the test idles three seconds instead
        // of awaiting one.
        AppHost.idle(Duration.ofSeconds(3));
        LocalDate today = LocalDate.now();
        // 37 is expected back as today 09:15, which is 37 quarter hours after midnight (555
        // minutes). 400 becomes realSteps, 300 the distance, and 20500 the calories shown as
        // "20.5".
        CommandHandle.stepDetails.add(new BleStepDetails(today.getYear(), today.getMonthValue(), today.getDayOfMonth(), 37, 400, 300, 20500));
        // The samples count from today's midnight. The 0 in the first slot is dropped. The 72 in
        // the second slot is dated 00:05, so samples are five minutes apart.
        CommandHandle.heartRates.add(new ReadHeartRateRsp(today.atStartOfDay(ZoneOffset.UTC).toEpochSecond(), new byte[]{0, 72}));
        // night is in epoch seconds, not milliseconds; the sleep start, the end (7800 seconds
        // later) and the segment bounds all use this unit.
        long night = LocalDateTime.of(2024, 3, 1, 22, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        // The segments last 3600, 600 and 3600 seconds from 22:00. At one sleepLine character per
        // five minutes they give 12, 2 and 12 characters, with segment types 2, 1 and 3 written as
        // 0, 2 and 1.
        LargeDataHandler.sleeps.add(new SleepDisplay(night, night + 7800, 3600, 3600, 1, List.of(
                new SleepDisplay.SleepDataBean(2, night, night + 3600),
                new SleepDisplay.SleepDataBean(1, night + 3600, night + 4200),
                new SleepDisplay.SleepDataBean(3, night + 4200, night + 7800))));

        // A lastSynchronization one day back makes the detail-step request run for yesterday and
        // for today, as the count at the end checks.
        assertEquals(true, host.call("synchronize", args("deviceModel", 26, "macAddress", "AA:BB:CC:DD:EE:1A", "lastSynchronization", daysAgo(1))).value);
        JSONObject data = data(await(host, "synchronized"));

        JSONObject steps = data.getJSONArray("stepData").getJSONObject(0);
        assertEquals(today + " 09:15:00", steps.getString("day"));
        assertEquals("300", steps.getString("distance"));
        assertEquals("20.5", data.getJSONArray("calorieData").getJSONObject(0).getString("calories"));
        // the zero sample at midnight is no reading
        assertEquals(1, data.getJSONArray("heartRateData").length());
        assertEquals(today + " 00:05:00", data.getJSONArray("heartRateData").getJSONObject(0).getString("createdAt"));
        JSONObject sleep = data.getJSONArray("sleepData").getJSONObject(0);
        // the watch's one waking is the one seen in the segments
        assertEquals("1", sleep.getString("wakeUpTimes"));
        assertEquals("0".repeat(12) + "2".repeat(2) + "1".repeat(12), sleep.getString("sleepLine"));
        assertEquals("400", data.getString("realSteps"));
        assertEquals("20.5", data.getString("realCalories"));
        // yesterday and today only
        assertEquals(2, SyncChannelTest.watchLog().stream().filter(l -> l.startsWith("command ReadDetailSportDataReq")).count());
    }

    @Test
    public void zaldevelHealthSyncSendsStandingAndTemperatureAndSportSyncSendsTheRoute() throws Exception {
        // ATHLETE (35)
        AppHost host = new AppHost().launch();
        host.call("serviceStart", null);
        assertEquals(true, host.call("deviceConnect", args("deviceModel", 35, "macAddress", "AA:BB:CC:DD:EE:23", "birthday", "1990-05-04")).value);
        // Unlike the QC and TJD watches, this model posts deviceConnected, so the records are
        // queued only once the link is up.
        await(host, "deviceConnected");
        EffectiveStandingBean standing = new EffectiveStandingBean();
        standing.date = "2024-03-02 00:00:00";
        // A frequency of 60 spaces the values an hour apart from the date. Index 1 is therefore
        // 01:00. The nonzero 3 becomes isStanding "1" and the 0 becomes "0"; both are sent.
        standing.effectiveStandingFrequency = 60;
        standing.effectiveStandingData = List.of(0, 3);
        ControlBleTools.standings.add(standing);
        ContinuousTemperatureBean temperature = new ContinuousTemperatureBean();
        temperature.date = "2024-03-02 00:00:00";
        // A frequency of 30 spaces the values half an hour apart. The 0 at index 0 is dropped but
        // still uses its slot, so the 365 is dated 00:30.
        temperature.temperatureFrequency = 30;
        temperature.temperatureData = List.of(0, 365);
        ControlBleTools.continuousTemperatures.add(temperature);

        assertEquals(true, host.call("synchronize", args("deviceModel", 35, "macAddress", "AA:BB:CC:DD:EE:23")).value);
        JSONObject data = data(await(host, "synchronized"));
        JSONArray standings = data.getJSONArray("standingData");
        assertEquals("2024-03-02 01:00:00", standings.getJSONObject(1).getString("createdAt"));
        assertEquals("1", standings.getJSONObject(1).getString("isStanding"));
        assertEquals("0", standings.getJSONObject(0).getString("isStanding"));
        // the empty first half hour keeps its slot
        assertEquals(1, data.getJSONArray("temperatureData").length());
        assertEquals("2024-03-02 00:30:00", data.getJSONArray("temperatureData").getJSONObject(0).getString("createdAt"));

        DevSportInfoBean sport = new DevSportInfoBean();
        long start = ms(2024, 3, 2, 7, 0);
        sport.setReportSportStartTime(start);
        // A duration of 600 puts the end at 07:10, so it is read as seconds.
        sport.setReportDuration(600);
        // Type 1 is expected as OUTDOOR_RUN's ordinal.
        sport.setRecordPointSportType(1);
        DevSportInfoBean.RecordPointSportData point = new DevSportInfoBean.RecordPointSportData();
        point.step = 20;
        point.heart = 120;
        // The altitude 100 is expected on the route point as "100.0", while heart 120 goes to the
        // session's sportData.
        point.altitude = 100;
        sport.setRecordPointSportData(List.of(point));
        // There is one epoch-second GPS time per route point, 5 and 900 seconds after the start.
        // The second is past the 600-second end, so its point is dropped.
        sport.setRecordGpsTime((start / 1000 + 5) + "," + (start / 1000 + 900));
        // Points are separated by semicolons and written as two numbers. The second number of each
        // pair, 48.2, is read back as the latitude.
        sport.setMap_data("17.1,48.2;17.2,48.3");
        ControlBleTools.sports.add(sport);

        assertEquals(true, host.call("sportSynchronize", args("deviceModel", 35)).value);
        JSONObject session = data(await(host, "sportSynchronized")).getJSONArray("sportData").getJSONObject(0);
        assertEquals(Integer.toString(SportType.OUTDOOR_RUN.ordinal()), session.getString("sportType"));
        assertEquals("2024-03-02 07:10:00", session.getString("end"));
        assertEquals("120", session.getJSONArray("sportData").getJSONObject(0).getString("heartRate"));
        // the point after the session's end is dropped
        JSONArray route = session.getJSONArray("sportLocation");
        assertEquals(1, route.length());
        assertEquals("48.2", route.getJSONObject(0).getString("latitude"));
        assertEquals("100.0", route.getJSONObject(0).getString("altitude"));
    }

    /** A report the KCT watch answers with, by answer type. */
    static void kctReport(int type, Object... values) {
        // computeIfAbsent creates an answer type's queue on its first report, so later reports of
        // the same type queue behind it in order.
        KCTBluetoothManager.reports.computeIfAbsent(type, t -> new ConcurrentLinkedQueue<>()).add(values);
    }

    @Test
    public void kctCoolFitSplitsHourlyStepsAndCarriesASportSessionPastMidnight() throws Exception {
        // COOLFIT (4), a BLE watch of the KCT family
        AppHost host = connected(4, "AA:BB:CC:DD:EE:04");
        // Answer type -93 holds hourly step rows as string maps keyed date, time, step and
        // distance. The list and the map are mutable copies of the List.of and Map.of values.
        kctReport(-93, new ArrayList<>(List.of(new HashMap<>(java.util.Map.of(
                "date", "2024-3-2", "time", "08:00", "step", "401", "distance", "301")))));

        // With lastSynchronization one day back, a step request goes out for each of the two days.
        assertEquals(true, host.call("synchronize", args("deviceModel", 4, "macAddress", "AA:BB:CC:DD:EE:04", "lastSynchronization", daysAgo(1))).value);
        JSONArray steps = data(await(host, "synchronized")).getJSONArray("stepData");
        // an hour on the hour is split into two half hours, the first rounded up
        assertEquals(2, steps.length());
        assertEquals("2024-03-02 08:30:00", steps.getJSONObject(1).getString("day"));
        // 401 steps are split as 201 and 200, the odd step going to 08:00. Distance 301 leaves 150
        // for 08:30.
        assertEquals("201", steps.getJSONObject(0).getString("steps"));
        assertEquals("150", steps.getJSONObject(1).getString("distance"));
        // one step request per day since the last sync
        assertEquals(2, SyncChannelTest.watchLog().stream().filter(l -> l.startsWith("kct synData [3,")).count());

        // This session starts at 23:40 on 2 March and ends at 00:20, earlier than its start, and
        // the end is expected on 3 March.
        HashMap<String, Object> session = new HashMap<>(java.util.Map.of("type", 1, "day", 2, "month", 3, "year", 2024,
                "startHour", 23, "startMin", 40, "endHour", 0, "endMin", 20));
        session.put("step", 1000);
        // The calorie value 50.5 comes back as "50500", scaled by 1000.
        session.put("calorie", 50.5f);
        // Answer type -91 holds the sport sessions that sportSynchronize reads.
        kctReport(-91, new ArrayList<>(List.of(session)));
        assertEquals(true, host.call("sportSynchronize", args("deviceModel", 4)).value);
        JSONObject sport = data(await(host, "sportSynchronized")).getJSONArray("sportData").getJSONObject(0);
        assertEquals("2024-03-03 00:20:00", sport.getString("end"));
        assertEquals("50500", sport.getJSONArray("sportData").getJSONObject(0).getString("calories"));
    }

    @Test
    public void tjdHealthSyncReadsTodaysHeartRates() throws Exception {
        // ESSENTIAL_3_HR (34)
        AppHost host = new AppHost().launch();
        host.call("serviceStart", null);
        assertEquals(true, host.call("deviceConnect", args("deviceModel", 34, "macAddress", "AA:BB:CC:DD:EE:22")).value);
        // the TJD link reports progress, not deviceConnected
        await(host, "deviceConnectProgress");
        String today = LocalDate.now().toString();
        // Three readings: today's 72, yesterday's 90 and today's unreadable "x". The time strings
        // use the same form in which createdAt is compared.
        for (String[] reading : new String[][]{{today + " 08:00:00", "72"}, {LocalDate.now().minusDays(1) + " 08:00:00", "90"}, {today + " 09:00:00", "x"}}) {
            Health_HeartBldPrs.HrtDiz rate = new Health_HeartBldPrs.HrtDiz();
            rate.mMsrTime = reading[0];
            rate.mHrtRate = reading[1];
            Health_HeartBldPrs.heartRates.add(rate);
        }

        assertEquals(true, host.call("synchronize", args("deviceModel", 34, "macAddress", "AA:BB:CC:DD:EE:22", "lastSynchronization", daysAgo(1))).value);
        JSONArray rates = data(await(host, "synchronized")).getJSONArray("heartRateData");
        // yesterday's reading is not asked for, an unreadable one is dropped
        assertEquals(1, rates.length());
        assertEquals(today + " 08:00:00", rates.getJSONObject(0).getString("createdAt"));
    }

    @Test
    public void zhBraceletHealthSyncSendsTheDayReadWhileConnecting() throws Exception {
        // HLIFE_PLATINUM (16): the watch reports its records as it connects; the first sync sends them
        ZhBraceletService.motionInfos.add(new MotionInfo("2024-03-02", 5000, 3.5f, 200f, List.of(0, 1000)));
        AppHost host = connected(16, "AA:BB:CC:DD:EE:10");
        // The two idle seconds let the records reported during connect be stored before
        // synchronize is called.
        AppHost.idle(Duration.ofSeconds(2));

        assertEquals(true, host.call("synchronize", args("deviceModel", 16, "macAddress", "AA:BB:CC:DD:EE:10")).value);
        // the ECG step waits out its time for recordings
        for (int i = 0; i < 150 && !names(host).contains("synchronized"); i++) {
            Thread.sleep(100);
            AppHost.idle(Duration.ofMillis(100));
        }
        JSONArray steps = data(await(host, "synchronized")).getJSONArray("stepData");
        // 1000 steps at 01:00, halved into half hours, distance from the day's ratio 3500 m / 5000 steps
        JSONObject last = steps.getJSONObject(steps.length() - 1);
        // The 1000 steps at 01:00 are halved into 01:00 and 01:30, so the last entry holds 500
        // steps. At 3500 m per 5000 steps that is 350.
        assertEquals("2024-03-02 01:30:00", last.getString("day"));
        assertEquals("350", last.getString("distance"));
    }

    @Test
    public void hLifeWithoutItsWatchFailsAsDisconnected() throws Exception {
        // HLIFE (3): the stand-in's watch is not reached by connect, so sync reports the missing link
        AppHost host = new AppHost().launch();
        host.call("serviceStart", null);
        // The reply is not checked and no event is awaited, since this link never comes up.
        host.call("deviceConnect", args("deviceModel", 3, "macAddress", "AA:BB:CC:DD:EE:03"));
        assertEquals(true, host.call("synchronize", args("deviceModel", 3, "macAddress", "AA:BB:CC:DD:EE:03")).value);
        // The failure arrives as synchronizationFailed with disconnect "1", even though the
        // synchronize call itself replied true.
        assertEquals("1", data(await(host, "synchronizationFailed")).getString("disconnect"));
    }
}
