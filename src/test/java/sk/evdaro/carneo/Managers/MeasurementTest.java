/*
 * Drives each measurement through the app's Flutter channel as a Dart caller would, then checks
 * two outputs: the events the app sends back to Flutter and the lines logged under the "watch" tag
 * for each command sent to a watch SDK. Readings come from static lists on the SDK classes, and
 * start() empties them and resets the version flags, so each test seeds only what it needs. call()
 * builds the arguments and idles the main thread, and events() filters the outgoing calls. clear()
 * drops both outputs after setup, so assertions see only the step under test.
 */
package sk.evdaro.carneo.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltenex.ble.conn.CRPBleConnection;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.HealthyDataResult;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.model.datas.BpData;
import com.veepoo.protocol.model.datas.HeartData;
import com.veepoo.protocol.model.enums.EBPDetectStatus;
import com.zhuoting.health.parser.DataParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;
import sk.evdaro.carneo.AppHost;

import static com.veepoo.protocol.model.enums.EHeartStatus.STATE_HEART_NORMAL;
import static com.veepoo.protocol.model.enums.EHeartStatus.STATE_HEART_WEAR_ERROR;

/**
 * Heart rate, blood oxygen, blood pressure, ECG and temperature as Flutter calls them, from the
 * app's start, against the watch stand-ins. Models by DeviceModel ordinal: U7 1, HLIFE 3,
 * GEAR_DELUXE 12 (HtSmart), SLICKFIT_OXYGEN 14 (CRP), HLIFE_PLATINUM 16, PHOENIX 26 (QC).
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    /**
     * Every connect() in this class uses this one address.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private AppHost host;

    @Before
    public void start() throws Exception {
        // These lists and flags are static, so they survive from one test to the next in the same
        // run; clearing them keeps a reading seeded by one test from reaching another.
        VPOperateManager.heartReadings.clear();
        VPOperateManager.bpReadings.clear();
        WristbandManager.realTimeResults.clear();
        // The version flags start false, so HtSmart oxygen, temperature and lock-screen support
        // exist only in tests that set them after connecting.
        WristbandManager.watch.version.oxygen = false;
        WristbandManager.watch.version.temperature = false;
        WristbandManager.watch.version.extLockScreen = false;
        DataParser.ecg.clear();
        DataParser.realTimeHeartRate.clear();
        CRPBleConnection.heartRateMeasurements.clear();
        CRPBleConnection.bloodOxygenMeasurements.clear();
        // The stand-in holds one band for the whole run; each test starts with it disconnected.
        if (WristbandApplication.getWristbandManager() != null) {
            WristbandApplication.getWristbandManager().close();
        }
        // The one-second idle lets the work queued by the launch run on the main thread before
        // clear() drops what it sent and logged.
        host = new AppHost().launch();
        AppHost.idle(Duration.ofSeconds(1));
        clear();
    }

    /** Flutter's call with its arguments as key/value pairs; the reply once the main thread is idle. */
    private Object call(String method, int model, Object... keyValues) {
        Map<String, Object> arguments = new HashMap<>();
        // deviceModel and operationId go in first, so a pair with the same key replaces them;
        // pairs are read two at a time, and an odd count throws on the missing value.
        arguments.put("deviceModel", model);
        arguments.put("operationId", 5);
        for (int i = 0; i < keyValues.length; i += 2) {
            arguments.put((String) keyValues[i], keyValues[i + 1]);
        }
        AppHost.Reply reply = host.call(method, arguments);
        AppHost.idle(Duration.ofMillis(500));
        // The string "no reply" keeps an unanswered call apart from any true, false or
        // "notImplemented" the app sends.
        return reply.answered ? reply.value : "no reply";
    }

    private void connect(int model) {
        assertEquals(true, call("deviceConnect", model, "macAddress", MAC));
        // A true reply only means the request was taken; the three-second idle lets connecting
        // finish before clear() drops what it sent and logged.
        AppHost.idle(Duration.ofSeconds(3));
        clear();
    }

    private void clear() {
        host.channel.sentToFlutter.clear();
        ShadowLog.clear();
    }

    /** Measurement events and write errors the app sent to Flutter, as "method argument". */
    private List<String> events() {
        List<String> events = new ArrayList<>();
        // The list is copied first because SDK callbacks on other threads may add to it while it
        // is being read.
        for (MethodCall call : new ArrayList<>(host.channel.sentToFlutter)) {
            // Only methods containing "Detect", plus writeError, are kept; a null argument adds
            // nothing and any other follows one space, so a reading shows as "heartDetectValue
            // 72".
            if (call.method.contains("Detect") || call.method.equals("writeError")) {
                events.add(call.method + (call.arguments == null ? "" : " " + call.arguments));
            }
        }
        return events;
    }

    /** Waits for a stand-in that answers from its own thread. */
    private List<String> eventsAfter(int count) throws InterruptedException {
        // Runs up to 50 rounds of a 20 ms sleep and 100 ms of main-thread idle, about six seconds;
        // it returns whatever arrived even if short of count, and the caller's assertion then
        // fails.
        for (int i = 0; i < 50 && events().size() < count; i++) {
            Thread.sleep(20);
            AppHost.idle(Duration.ofMillis(100));
        }
        return events();
    }

    private static List<String> watch() {
        List<String> lines = new ArrayList<>();
        // The messages come back in log order, one per command the app sent to a watch.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("watch")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static JSONObject json(String event) throws Exception {
        // Parses what follows the first space of an event line; with no space, indexOf gives -1
        // and the whole string is parsed.
        return new JSONObject(event.substring(event.indexOf(' ') + 1));
    }

    @Test
    public void heart() throws Exception {
        host.connect(1);
        clear();
        assertEquals(true, call("heartSetAutoMeasurement", 1, "enabled", 1, "interval", 30, "enabledIllumination", 0));
        // Index 1 is the second logged line, which must carry the auto-detect flag; the line
        // itself serves as the failure message.
        assertTrue(watch().get(1), watch().get(1).contains("\"autoHeartDetect\":true"));
        assertEquals(true, call("heartSetAlarm", 1, "enabled", 1, "minValue", 50, "maxValue", 150));
        assertTrue(watch().contains("veepoo settingHeartWarning [{\"heartHigh\":150,\"heartLow\":50,\"open\":true}]"));
        clear();
        // Seeded before the start call, so that call already delivers 72; the stop with silent 0
        // then adds heartDetectStop.
        VPOperateManager.heartReadings.add(new HeartData(STATE_HEART_NORMAL, 72));
        assertEquals(true, call("heartStartDetect", 1));
        assertEquals(true, call("heartStopDetect", 1, "silent", 0));
        assertEquals(Arrays.asList("heartDetectStart", "heartDetectValue 72", "heartDetectStop"), events());
        assertEquals(Arrays.asList("veepoo startDetectHeart", "veepoo stopDetectHeart"), watch());
    }

    @Test
    public void bloodPressure() throws Exception {
        host.connect(1);
        clear();
        assertEquals(true, call("bloodPressureSetAutoMeasurement", 1, "enabled", 1, "interval", 30));
        assertTrue(watch().get(1), watch().get(1).contains("\"autoBpDetect\":true"));
        assertEquals(true, call("bloodPressureSetMode", 1, "privateMode", 1, "systolic", 125, "diastolic", 85));
        assertTrue(watch().contains("veepoo settingDetectBP [{\"isPrivate\":true,\"high\":125,\"low\":85}]"));
        clear();
        // A reading at full progress is sent, then the watch is stopped in the mode it started in.
        VPOperateManager.bpReadings.add(new BpData(EBPDetectStatus.STATE_BP_NORMAL, 121, 79, true, 100));
        assertEquals(true, call("bloodPressureStartDetect", 1, "privateMode", 1));
        List<String> events = events();
        // Index 1 holds the JSON reading, so start and stop are compared around it.
        assertEquals(Arrays.asList("bloodPressureDetectStart", "bloodPressureDetectStop"), Arrays.asList(events.get(0), events.get(2)));
        JSONObject value = json(events.get(1));
        // Joined into one string so all four fields are checked at once: 121 and 79 as seeded,
        // progress 100 and maxDuration 60.
        assertEquals("121/79/100/60", value.get("systolic") + "/" + value.get("diastolic") + "/" + value.get("progress") + "/" + value.get("maxDuration"));
        assertEquals(Arrays.asList("veepoo startDetectBP [\"DETECT_MODEL_PRIVATE\"]", "veepoo stopDetectBP [\"DETECT_MODEL_PRIVATE\"]"), watch());
    }

    @Test
    public void bloodOxygen() {
        // Automatic oxygen reading is the QC model's alone.
        assertEquals(true, call("bloodOxygenSetAutoMeasurement", 26, "enabled", 1));
        // No connect() happens before this QC call, yet its setting is still logged as a command.
        assertTrue(watch().contains("command BloodOxygenSettingReq enable=true"));
        connect(12);
        // Set after connect() because start() reset it; without it the start answers false with an
        // error event, as the test for unsupported measurements shows.
        WristbandManager.watch.version.oxygen = true;
        // The second value, 97, is what the oxygen value event carries.
        WristbandManager.realTimeResults.add(new HealthyDataResult(0, 97, 0, 0, 0f, 0f));
        // HtSmart answers true once the request goes out; the outcome arrives as events.
        assertEquals(true, call("bloodOxygenStartDetect", 12));
        // This stop answers false yet still adds a stop event, so two stop events follow the
        // value.
        assertEquals(false, call("bloodOxygenStopDetect", 12, "silent", 0));
        assertTrue(watch().contains("openHealthyRealTimeData 2 1"));
        assertEquals(Arrays.asList("bloodOxygenDetectStart", "bloodOxygenDetectValue 97", "bloodOxygenDetectStop", "bloodOxygenDetectStop"), events());
    }

    @Test
    public void temperature() throws Exception {
        connect(12);
        WristbandManager.watch.version.temperature = true;
        WristbandManager.realTimeResults.add(new HealthyDataResult(0, 0, 0, 0, 36.6, 33.25));
        // Unlike the oxygen start, this start answers false even though the stream opens and the
        // reading arrives.
        assertEquals(false, call("temperatureStartDetect", 12));
        assertTrue(watch().contains("openHealthyRealTimeData 32 1"));
        List<String> events = events();
        assertEquals("temperatureDetectStart", events.get(0));
        // body and wrist carry the fifth and sixth seeded values, 36.6 and 33.25.
        assertEquals("36.6/33.25", json(events.get(1)).get("body") + "/" + json(events.get(1)).get("wrist"));
        clear();
        // A silent stop sends no event.
        assertEquals(false, call("temperatureStopDetect", 12, "silent", 1));
        // Both stops answer false; only this one, with silent 0, adds temperatureDetectStop.
        assertEquals(false, call("temperatureStopDetect", 12, "silent", 0));
        assertEquals(Arrays.asList("temperatureDetectStop"), events());
    }

    @Test
    public void soniqTemperatureReachesTheHtSmartStream() {
        // Model 10 is connected and driven like model 12 and must open the same temperature
        // stream.
        connect(10);
        WristbandManager.watch.version.temperature = true;
        assertEquals(false, call("temperatureStartDetect", 10));
        assertTrue(watch().contains("openHealthyRealTimeData 32 1"));
        assertEquals("temperatureDetectStart", events().get(0));
    }

    @Test
    public void tikTok2ndGenGameLockReachesTheHtSmartWatch() {
        connect(27);
        WristbandManager.watch.version.extLockScreen = true;
        assertEquals(true, call("gameLock", 27, "enabled", 1, "password", "1234",
                "startHour", 8, "startMinute", 0, "endHour", 22, "endMinute", 0));
        // The password goes as its character codes, "1234" giving 49 to 52, and the times as
        // minutes of the day: 8:00 is 480, while 22:00 goes as 1319, one minute earlier.
        assertTrue(watch().toString(), watch().contains("setLockGame true [49,50,51,52] 480 1319"));
        // The same call for model 20 answers "notImplemented" rather than false.
        assertEquals("notImplemented", call("gameLock", 20, "enabled", 1, "password", "1234",
                "startHour", 8, "startMinute", 0, "endHour", 22, "endMinute", 0));
    }

    @Test
    public void ecg() throws Exception {
        connect(16);
        assertEquals(true, call("ecgCalibration", 16, "heartRate", 70, "systolic", 120, "diastolic", 80));
        // Only the calibration command is logged, because connect(16) cleared the lines left by
        // connecting.
        assertEquals(Arrays.asList("zh setUserCalibration heartRate=70 systolic=120 diastolic=80"), watch());
    }

    @Test
    public void familiesLackingAMeasurementAnswerAsCoded() {
        // None of these calls connects first; each case expects the exact answer its model gives,
        // false or "notImplemented".
        assertEquals(false, call("bloodOxygenStartDetect", 1));
        assertEquals(false, call("bloodOxygenSetAutoMeasurement", 1, "enabled", 1));
        assertEquals(false, call("ecgStartDetect", 1));
        assertEquals(false, call("temperatureStartDetect", 1));
        assertEquals(false, call("bloodPressureSetMode", 3, "privateMode", 1, "systolic", 120, "diastolic", 80));
        assertEquals("notImplemented", call("heartStartDetect", 2));
        assertEquals("notImplemented", call("temperatureStartDetect", 2));
        assertEquals(false, call("temperatureStopDetect", 0));
        // The Slim Fit SDK stops at its licence check, so nothing reaches that watch.
        assertEquals(false, call("heartStartDetect", 7));
        assertEquals(false, call("heartSetAutoMeasurement", 7, "enabled", 1, "interval", 30, "enabledIllumination", 1));
        // Not even an error event goes to Flutter for any of these calls.
        assertEquals(Arrays.asList(), events());
    }

    @Test
    public void veepooReadingRules() throws Exception {
        host.connect(1);
        clear();
        // A wear error stops the watch and reports an error instead of a value.
        VPOperateManager.heartReadings.add(new HeartData(STATE_HEART_WEAR_ERROR, 0));
        call("heartStartDetect", 1);
        assertEquals(Arrays.asList("heartDetectStart", "heartDetectError"), events());
        // Both lines come from the start call alone, since no stop call is made.
        assertEquals(Arrays.asList("veepoo startDetectHeart", "veepoo stopDetectHeart"), watch());
        clear();
        // Without progress the reading goes out with progress -1 and the measurement runs on.
        VPOperateManager.bpReadings.add(new BpData(EBPDetectStatus.STATE_BP_NORMAL, 130, 90, false, 0));
        call("bloodPressureStartDetect", 1, "privateMode", 0);
        // A silent stop, so only the start and the value event are expected below.
        call("bloodPressureStopDetect", 1, "privateMode", 0, "silent", 1);
        List<String> events = events();
        assertEquals(2, events.size());
        // Compared with the string "-1", so the progress travels as text in the JSON.
        assertEquals("-1", json(events.get(1)).get("progress"));
        // privateMode 0 selects the public detect model for both the start and the stop.
        assertEquals(Arrays.asList("veepoo startDetectBP [\"DETECT_MODEL_PUBLIC\"]", "veepoo stopDetectBP [\"DETECT_MODEL_PUBLIC\"]"), watch());
    }

    @Test
    public void hlifeWithoutItsWatchGivesNoReading() throws Exception {
        // H-Life commands reach no watch (its UUIDs are hidden), so the watch's readings never come.
        DataParser.realTimeHeartRate.add(72);
        DataParser.ecg.addAll(Arrays.asList(150, 200, 10));
        assertEquals(true, call("heartStartDetect", 3));
        assertEquals(true, call("ecgStartDetect", 3));
        // Both starts answer true, yet the seeded values produce no event and no command is
        // logged.
        assertEquals(Arrays.asList(), events());
        assertEquals(Arrays.asList(), watch());
    }

    @Test
    public void htSmartReportsErrorsWhenUnsupportedOrDisconnected() {
        // Model 11 is never connected; the reply is false and a single error event goes out.
        assertEquals(false, call("heartStartDetect", 11));
        assertEquals(Arrays.asList("heartDetectError"), events());
        connect(12);
        // A connected band that lacks the measurement gets the error event and a false reply.
        assertEquals(false, call("bloodOxygenStartDetect", 12));
        assertEquals(false, call("temperatureStartDetect", 12));
        assertEquals(Arrays.asList("bloodOxygenDetectError", "temperatureDetectError"), events());
        // The version flags are still false from start(), so neither request opens a real-time
        // stream.
        assertFalse(watch().toString().contains("openHealthyRealTimeData"));
    }

    @Test
    public void crpDropsOutOfRangeReadingsAndEndsTheSession() throws Exception {
        connect(14);
        assertEquals(true, call("heartSetAutoMeasurement", 14, "enabled", 1, "interval", 30, "enabledIllumination", 0));
        // An interval of 30 minutes goes to the watch as 6, counted in five-minute steps.
        assertTrue(watch().contains("enableTimingMeasureHeartRate 6"));
        // 255 means no reading, >100 % oxygen too: dropped, and the watch is told to stop.
        CRPBleConnection.heartRateMeasurements.addAll(Arrays.asList(70, 255));
        CRPBleConnection.bloodOxygenMeasurements.add(127);
        assertEquals(true, call("heartStartDetect", 14));
        // The stand-in answers from its own thread, so the start event may come after the reading.
        List<String> events = eventsAfter(3);
        // Sorted alphabetically because the thread order is not fixed, so the expected list is in
        // sorted order, not arrival order.
        events.sort(null);
        // 70 gives the only value event; 255 gives none but ends the session with a stop event.
        assertEquals(Arrays.asList("heartDetectStart", "heartDetectStop", "heartDetectValue 70"), events);
        clear();
        assertEquals(true, call("bloodOxygenStartDetect", 14));
        events = eventsAfter(2);
        events.sort(null);
        // The oxygen reading 127 gives no value event, only start and stop.
        assertEquals(Arrays.asList("bloodOxygenDetectStart", "bloodOxygenDetectStop"), events);
        assertTrue(watch().contains("stopMeasureBloodOxygen"));
    }

    @Test
    public void autoMeasurementSetReachesTheHtSmartHealthyConfig() {
        connect(12);
        assertEquals(true, call("autoMeasurementSet", 12, "enabled", 1));
        // Any watch line containing setHealthyConfig passes; its contents are not checked.
        assertTrue(ShadowLog.getLogsForTag("watch").stream().anyMatch(l -> l.msg.contains("setHealthyConfig")));
    }
}
