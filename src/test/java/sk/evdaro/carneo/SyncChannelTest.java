/*
 * Checks the health and sport sync calls for Veepoo models 1 and 8 and the CRP model 22. The tests
 * seed records into static lists on VPOperateManager and CRPBleConnection, call synchronize or
 * sportSynchronize, and compare the JSON data object of the final message. Each test launches its
 * own host, connects through deviceConnect and waits for deviceConnected. Because the app answers
 * from other threads, await() polls the sentToFlutter list under its lock while running the main
 * looper. clearWatch() empties the static seeds after each test so records do not carry over, and
 * watch reads are checked through log lines tagged watch.
 */
package sk.evdaro.carneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.type.CRPHistoryDay;
import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.bean.CRPStepsCategoryInfo;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.model.datas.HalfHourBpData;
import com.veepoo.protocol.model.datas.HalfHourRateData;
import com.veepoo.protocol.model.datas.HalfHourSportData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.veepoo.protocol.model.datas.SleepData;
import com.veepoo.protocol.model.datas.SportData;
import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;
import com.veepoo.protocol.model.datas.TimeData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;
import sk.evdaro.carneo.Managers.Types.SportType;

@RunWith(RobolectricTestRunner.class)
public class SyncChannelTest {

    /**
     * Key, value pairs into a HashMap: args("deviceModel", 1) gives {deviceModel=1}, and an odd
     * count throws on the missing value.
     */
    static HashMap<String, Object> args(Object... kv) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** Waits for the app to send the named message to Flutter, running the main looper meanwhile. */
    static MethodCall await(AppHost host, String method) throws Exception {
        for (int i = 0; i < 300; i++) {
            // App threads add to this list, so the read holds its monitor to avoid a
            // ConcurrentModificationException.
            synchronized (host.channel.sentToFlutter) {
                for (MethodCall call : host.channel.sentToFlutter) {
                    if (call.method.equals(method)) return call;
                }
            }
            AppHost.idle(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The failure lists the names sent so far, showing which step stopped.
        throw new AssertionError("no " + method + " in " + names(host));
    }

    /**
     * Copies the names under the same lock so callers can search and index them freely.
     */
    static List<String> names(AppHost host) {
        List<String> names = new ArrayList<>();
        synchronized (host.channel.sentToFlutter) {
            for (MethodCall call : host.channel.sentToFlutter) names.add(call.method);
        }
        return names;
    }

    /**
     * The date comes through the TimeData constructor, and the hour and minute are set as fields
     * afterwards.
     */
    static TimeData at(int y, int mo, int d, int h, int mi) {
        TimeData t = new TimeData(y, mo, d);
        t.hour = h;
        t.minute = mi;
        return t;
    }

    static AppHost connected(int model, String mac) throws Exception {
        AppHost host = new AppHost().launch();
        host.call("serviceStart", null);
        // deviceConnect answers true at once, but the connection is ready only when
        // deviceConnected arrives.
        assertEquals(true, host.call("deviceConnect", args("deviceModel", model, "macAddress", mac)).value);
        await(host, "deviceConnected");
        return host;
    }

    static JSONObject data(MethodCall call) throws Exception {
        // Each sync message carries a JSON string whose data object holds the records; a missing
        // data key throws JSONException.
        return new JSONObject((String) call.arguments).getJSONObject("data");
    }

    @After
    public void clearWatch() {
        // The seeded lists are static and would survive into the next test without this clearing.
        VPOperateManager.sleepRecords.clear();
        VPOperateManager.halfHourRecords.clear();
        VPOperateManager.sportSessions.clear();
        VPOperateManager.sportMinutes.clear();
        VPOperateManager.todaySport = null;
        VPOperateManager.watchDays = 0;
        CRPBleConnection.steps.clear();
        CRPBleConnection.stepsCategories.clear();
        CRPBleConnection.sleeps.clear();
    }

    @Test
    public void veepooHealthSyncSendsRecordsAndReadsOnlyDaysSinceLastSync() throws Exception {
        // The watch reports five days of history, more than one day since the last sync needs, so
        // the read counts follow lastSynchronization.
        VPOperateManager.watchDays = 5;
        AppHost host = connected(1, "AA:BB:CC:DD:EE:01");
        VPOperateManager.sleepRecords.add(new SleepData(at(2024, 3, 1, 22, 30), at(2024, 3, 2, 6, 0), 120, 300, 2, "0012"));
        VPOperateManager.halfHourRecords.add(new OriginHalfHourData(
                List.of(new HalfHourRateData(at(2024, 3, 2, 8, 0), 72)),
                List.of(new HalfHourSportData(at(2024, 3, 2, 8, 0), 400, 20.5, 0.3)),
                List.of(new HalfHourBpData(at(2024, 3, 2, 8, 0), 120, 80))));
        VPOperateManager.todaySport = new SportData(4321, 2.5, 150);
        // One day back from now, in the yyyy-MM-dd HH:mm:ss form the call passes.
        String lastSync = LocalDateTime.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

        assertEquals(true, host.call("synchronize", args("deviceModel", 1, "macAddress", "AA:BB:CC:DD:EE:01", "lastSynchronization", lastSync)).value);
        JSONObject data = data(await(host, "synchronized"));

        List<String> sent = names(host);
        // The synchronizing message comes before any progress report.
        assertTrue(sent.indexOf("synchronizing") < sent.indexOf("synchronizationProgress"));
        JSONObject sleep = data.getJSONArray("sleepData").getJSONObject(0);
        assertEquals("2024-03-01 22:30:00", sleep.getString("sleepFrom"));
        // minutes is the sum of the record's two counts, 120 plus 300, not the 450 minutes from
        // 22:30 to 06:00.
        assertEquals("420", sleep.getString("minutes"));
        assertEquals("0012", sleep.getString("sleepLine"));
        assertEquals("72", data.getJSONArray("heartRateData").getJSONObject(0).getString("heartRate"));
        assertEquals("400", data.getJSONArray("stepData").getJSONObject(0).getString("steps"));
        // Distances are multiplied by 1000: 0.3 becomes 300 and today's 2.5 becomes 2500, while
        // calories keep their fraction.
        assertEquals("300", data.getJSONArray("stepData").getJSONObject(0).getString("distance"));
        assertEquals("20.5", data.getJSONArray("calorieData").getJSONObject(0).getString("calories"));
        assertEquals("80", data.getJSONArray("bloodPressureData").getJSONObject(0).getString("diastolic"));
        assertEquals("4321", data.getString("realSteps"));
        assertEquals("2500", data.getString("realDistance"));
        // one day since the last sync: today and yesterday of origin data, one more night of sleep
        assertTrue(watchLog().contains("veepoo readOriginData [2]"));
        assertTrue(watchLog().contains("veepoo readSleepData [3]"));
    }

    @Test
    public void veepooSportSyncSendsSessionsWithTheirMinutes() throws Exception {
        AppHost host = connected(8, "AA:BB:CC:DD:EE:08");
        // The first number ties a minute record to its session, so the second minute record
        // matches no seeded session.
        VPOperateManager.sportSessions.add(new SportModelOriginHeadData(7, 3, at(2024, 3, 2, 7, 0), at(2024, 3, 2, 7, 30), 60));
        VPOperateManager.sportMinutes.add(new SportModelOriginItemData(7, 1, 150, 120, 9, 130, 0));
        VPOperateManager.sportMinutes.add(new SportModelOriginItemData(99, 1, 1, 1, 1, 1, 0));

        assertEquals(true, host.call("sportSynchronize", args("deviceModel", 8)).value);
        JSONObject data = data(await(host, "sportSynchronized"));

        assertTrue(names(host).contains("sportSynchronizing"));
        JSONArray sessions = data.getJSONArray("sportData");
        assertEquals(1, sessions.length());
        JSONObject session = sessions.getJSONObject(0);
        // Gear Platinum keeps the watch's sport type (3, indoor run)
        assertEquals(Integer.toString(SportType.INDOOR_RUN.ordinal()), session.getString("sportType"));
        assertEquals("2024-03-02 07:30:00", session.getString("end"));
        // the minute of another session (crc 99) is dropped
        assertEquals(1, session.getJSONArray("sportData").length());
        assertEquals("150", session.getJSONArray("sportData").getJSONObject(0).getString("steps"));
    }

    @Test
    public void crpHealthSyncSendsTodaysStepsAndLastNight() throws Exception {
        AppHost host = connected(22, "AA:BB:CC:DD:EE:22");
        // Today's totals are 5000 steps over a distance of 3500, and one half-hour category holds
        // 100 steps.
        CRPBleConnection.steps.put(CRPHistoryDay.TODAY, new CRPStepInfo(5000, 3500, 150));
        CRPBleConnection.stepsCategories.add(new CRPStepsCategoryInfo(0, 30, List.of(100)));
        CRPBleConnection.sleeps.put(CRPHistoryDay.TODAY, new CRPSleepInfo(new ArrayList<>(List.of(
                new CRPSleepInfo.DetailBean(1, 1320, 1380), new CRPSleepInfo.DetailBean(2, 1380, 1420)))));

        assertEquals(true, host.call("synchronize", args("deviceModel", 22, "macAddress", "AA:BB:CC:DD:EE:22")).value);
        JSONObject data = data(await(host, "synchronized"));

        assertEquals("5000", data.getString("realSteps"));
        // the first half hour of today, its distance from today's ratio 3500 / 5000
        JSONObject steps = data.getJSONArray("stepData").getJSONObject(0);
        assertEquals(LocalDate.now() + " 00:00:00", steps.getString("day"));
        // A half hour's distance is its steps scaled by today's ratio: 100 × 3500 / 5000 = 70.
        assertEquals("70", steps.getString("distance"));
        // today's sleep began yesterday evening (and ended before midnight, so it is over at any hour of the run)
        JSONObject sleep = data.getJSONArray("sleepData").getJSONObject(0);
        // Detail times count minutes from the start of the day before, so 1320 is 22:00 yesterday;
        // the type 2 detail from 1380 to 1420 gives 40 deep minutes.
        assertEquals(LocalDate.now().minusDays(1) + " 22:00:00", sleep.getString("sleepFrom"));
        assertEquals("40", sleep.getString("deepMinutes"));
    }

    @Test
    public void syncOfAnUnconnectedWatchFailsAndUnsupportedModelsRefuse() throws Exception {
        AppHost host = new AppHost().launch();
        host.call("serviceStart", null);
        // ADVENTURE (CRP) with no watch connected
        assertEquals(true, host.call("synchronize", args("deviceModel", 22, "macAddress", "AA:BB:CC:DD:EE:22")).value);
        assertEquals("1", data(await(host, "synchronizationFailed")).getString("disconnect"));
        // U7 (Veepoo) with no watch connected: the watch's failure, and no data
        synchronized (host.channel.sentToFlutter) { host.channel.sentToFlutter.clear(); }
        ShadowLog.clear();
        assertEquals(true, host.call("synchronize", args("deviceModel", 1, "macAddress", "AA:BB:CC:DD:EE:01")).value);
        await(host, "synchronizationFailed");
        // No records reached Flutter, and no watch read was logged.
        assertTrue(names(host).toString(), !names(host).contains("synchronized") && watchLog().isEmpty());
        // ESSENTIAL_1 has no sync; HLIFE has no sport sync
        assertEquals("notImplemented", host.call("synchronize", args("deviceModel", 2)).value);
        // For model 3, sportSynchronize answers false rather than notImplemented.
        assertEquals(false, host.call("sportSynchronize", args("deviceModel", 3)).value);
    }

    /**
     * Messages logged under the watch tag, in log order.
     */
    static List<String> watchLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("watch")) lines.add(item.msg);
        return lines;
    }
}
