/*
 * Starts the app through AppHost with the phone's Bluetooth adapter on, and drives connection
 * calls as Flutter sends them. Each test checks the messages sent back to Flutter, the lines the
 * watch code logs under the tag watch, and the DeviceManager's state. Robolectric shadows play the
 * phone's side: phoneLinks brings GATT links up, and scan callbacks are fed by hand. Watch code
 * answers from its own threads, so awaitSent and settle mix looper time with real sleeps, and sent
 * reads the shared message list under its lock. The service is destroyed after each test so the
 * next one builds its vendor singletons anew, and later tests work ConnectWorker modes and name
 * identification directly on the manager.
 */
package sk.evdaro.carneo.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;
import sk.evdaro.carneo.AppHost;
import sk.evdaro.carneo.Managers.Services.ForegroundService;
import sk.evdaro.carneo.Managers.Types.ConnectWorkerMode;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import unnamed.DelayedTaskScheduler;

/**
 * Scan, connect, find, firmware version and disconnect as Flutter calls them from the app's start,
 * and the rules of ConnectWorker and identifyByBluetoothName they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionJobsTest {
    private AppHost host;
    private DeviceManager manager;

    @Before
    public void launch() throws Exception {
        // Bluetooth is switched on before launch, so the service starts with an enabled adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        host = new AppHost().launch();
        // The running service is the DeviceManager that the tests query for the model, the worker
        // and the devices.
        manager = (DeviceManager) ForegroundService.getInstance();
    }

    @After
    public void stop() {
        // Vendor singletons are static: the next test's service must build its own.
        manager.onDestroy();
    }

    /**
     * Every argument map carries the model as its ordinal, plus alternating key, value pairs; an
     * odd count throws at the last key.
     */
    private static Map<String, Object> args(DeviceModel model, Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceModel", model.ordinal());
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Height 180, weight 80 and step target 6000 reappear in the Veepoo syncPersonInfo line;
     * keepConnection 1 is what starts the search in the kept-connection test.
     */
    private static Map<String, Object> connectArgs(DeviceModel model, String mac, int keepConnection) {
        return args(model, "macAddress", mac, "applicationConnected", 0, "keepConnection", keepConnection,
                "height", 180, "weight", 80, "stepTarget", 6000);
    }

    /**
     * silent is always 0 here; unpair 1 is what reaches unbindDevice on the Zaldevel watch.
     */
    private static Map<String, Object> disconnectArgs(DeviceModel model, String mac, int unpair) {
        return args(model, "macAddress", mac, "silent", 0, "unpair", unpair);
    }

    /**
     * The phone's Bluetooth stack: a GATT link the app opened comes up, and the phone counts the
     * watch as GATT-connected (which is what the inuker client's connect status reads).
     */
    private void phoneLinks(String mac) {
        // Only GATT objects the app already opened for this address are brought up; with none, the
        // loop does nothing and the phone just lists the device as connected.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            shadowOf(gatt).notifyConnection(mac);
        }
        android.bluetooth.BluetoothManager phone = (android.bluetooth.BluetoothManager) host.app.getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(phone).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
    }

    /** Runs the main looper until Flutter got a message of method about mac (the watch threads answer in real time). */
    private boolean awaitSent(String method, String mac) throws InterruptedException {
        // Up to 400 rounds of 100 ms looper time and 50 ms real sleep, about 20 s of real time.
        // The address is matched as a JSON substring of any message of that method, and returning
        // false on timeout lets the caller's assert report it.
        for (int i = 0; i < 400; i++) {
            if (sent(method).toString().contains("\"macAddress\":\"" + mac + "\"")) {
                return true;
            }
            AppHost.idle(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Thirty rounds give 3 s of looper time and at least 150 ms of real time for posted and
     * threaded work to finish.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            AppHost.idle(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private List<String> sent(String method) {
        AppHost.idle(Duration.ofMillis(50));
        List<String> found = new ArrayList<>();
        // The list is walked under its own lock because other threads append to it.
        synchronized (host.channel.sentToFlutter) {
            for (MethodCall call : host.channel.sentToFlutter) {
                if (call.method.equals(method)) {
                    found.add(String.valueOf(call.arguments));
                }
            }
        }
        return found;
    }

    private static List<String> watch() {
        List<String> lines = new ArrayList<>();
        // Returns every message logged under the tag watch, oldest first; nothing here clears the
        // log, so lines from earlier calls in the same test stay in it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("watch")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void scanStartAndStopRunThroughTheScanSdk() {
        // The scan method is Essential 1's: the MS SDK scans through the platform adapter.
        assertEquals(true, host.call("scanStart", null).value);
        // Starting registers exactly one LE scan callback on the platform adapter, and stopping
        // removes it.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        assertEquals(1, sent("scanStartResponse").size());
        assertEquals(true, host.call("scanStop", null).value);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        assertFalse(sent("scanStopResponse").isEmpty());
    }

    @Test
    public void aWatchThePlatformScanReportsReachesFlutterAsFound() {
        host.call("scanStart", null);
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:00:00:31");
        shadowOf(watch).setName("GEAR+2GEN");
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:00:00:32");
        shadowOf(other).setName("unknown band");
        // Both devices are fed to every registered callback; only the name the manager recognises
        // is reported, with bonded 0 and an empty uuid.
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(watch, -50, new byte[0]);
            scan.onLeScan(other, -50, new byte[0]);
        }
        assertEquals("[{\"macAddress\":\"AA:BB:CC:00:00:31\",\"bonded\":\"0\",\"deviceModel\":\"gear_2nd_gen\",\"bluetoothName\":\"GEAR+2GEN\",\"uuid\":\"\"}]",
                sent("deviceFound").toString());
    }

    @Test
    public void eachFamilyConnectsThroughItsOwnCodeAndItsDisconnectReachesIt() throws Exception {
        // MS (its SDK's own platform GATT), TJD, ZhBracelet, KCT (MTK type), HtSmart, QC, Zaldevel.
        DeviceModel[] models = {DeviceModel.ESSENTIAL_1, DeviceModel.ESSENTIAL_2_PLUS, DeviceModel.HLIFE_PLATINUM,
                DeviceModel.PRIME_PLATINUM, DeviceModel.SONIQ, DeviceModel.PHOENIX, DeviceModel.ATHLETE};
        for (int i = 0; i < models.length; i++) {
            DeviceModel model = models[i];
            // Index i gives each model its own address, from 00:01:00 to 00:01:06, so awaitSent
            // cannot match an earlier model's messages.
            String mac = "AA:BB:CC:00:01:0" + i;
            Map<String, Object> connect = connectArgs(model, mac, 0);
            // A birthday is added for every model, since Prime Platinum fails to connect without
            // one.
            connect.put("birthday", "1990-05-04");
            assertEquals(model.name(), true, host.call("deviceConnect", connect).value);
            // The phone side is brought up after the connect call, once the link it opens exists.
            phoneLinks(mac);
            assertTrue(model.name(), awaitSent("deviceConnected", mac));
            assertEquals(model, manager.getConnectedDeviceModel());

            assertEquals(model.name(), true, host.call("deviceDisconnect", disconnectArgs(model, mac, 0)).value);
            // For TJD there is no event to wait for, so settle gives the disconnect time to run,
            // and the watch log shows it did.
            if (model == DeviceModel.ESSENTIAL_2_PLUS) {
                // TJD forgets the watch before the SDK's close arrives, so no event follows.
                settle();
                assertTrue(watch().contains("disconnect " + mac));
                assertFalse(sent("deviceDisconnected").toString().contains(mac));
            } else {
                assertTrue(model.name(), awaitSent("deviceDisconnected", mac));
            }
        }
        // Across all seven models, no connection failed.
        assertTrue(sent("deviceConnectionFailed").isEmpty());
    }

    @Test
    public void primePlatinumWithoutBirthdayFailsAtItsBirthdayStep() throws Exception {
        // Without a birthday, the KCT connection is torn down, Flutter gets
        // deviceConnectionFailed, and no model is recorded.
        host.call("deviceConnect", connectArgs(DeviceModel.PRIME_PLATINUM, "AA:BB:CC:00:00:05", 0));
        assertTrue(awaitSent("deviceConnectionFailed", "AA:BB:CC:00:00:05"));
        assertTrue(watch().contains("kct disConnect"));
        assertTrue(sent("deviceConnected").isEmpty());
        assertEquals(DeviceModel.NONE, manager.getConnectedDeviceModel());
    }

    @Test
    public void unpairReachesOnlyTheZaldevelWatchAndHLifeDisconnectIsReported() throws Exception {
        String mac = "AA:BB:CC:00:00:23";
        Map<String, Object> connect = connectArgs(DeviceModel.ATHLETE, mac, 0);
        connect.put("birthday", "1990-05-04");
        host.call("deviceConnect", connect);
        phoneLinks(mac);
        assertTrue(awaitSent("deviceConnected", mac));
        // unpair 1 on the Athlete logs unbindDevice with its address.
        assertEquals(true, host.call("deviceDisconnect", disconnectArgs(DeviceModel.ATHLETE, mac, 1)).value);
        assertTrue(watch().toString(), watch().contains("unbindDevice [" + mac + "]"));

        // Other families have no unpair: a held link answers false.
        phoneLinks("AA:BB:CC:00:00:01");
        assertEquals(false, host.call("deviceDisconnect", disconnectArgs(DeviceModel.U7, "AA:BB:CC:00:00:01", 1)).value);

        // HLife with unpair 0 answers true and reports deviceDisconnected, even though this test
        // never connected it through deviceConnect.
        phoneLinks("AA:BB:CC:00:00:03");
        assertEquals(true, host.call("deviceDisconnect", disconnectArgs(DeviceModel.HLIFE, "AA:BB:CC:00:00:03", 0)).value);
        assertTrue(awaitSent("deviceDisconnected", "AA:BB:CC:00:00:03"));
    }

    @Test
    public void hLifeConnectThatTimedOutIgnoresALateLink() throws Exception {
        String mac = "AA:BB:CC:00:00:03";
        assertEquals(true, host.call("deviceConnect", connectArgs(DeviceModel.HLIFE, mac, 0)).value);
        // 36 s of looper time lets the connect attempt run out and report deviceConnectionFailed.
        AppHost.idle(Duration.ofSeconds(36));
        assertTrue(awaitSent("deviceConnectionFailed", mac));
        // Afterwards the link comes up with a service to discover, yet no progress follows and the
        // failure stays the only one.
        for (BluetoothGatt gatt : shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts()) {
            shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        }
        phoneLinks(mac);
        settle();
        // Prints every message sent to Flutter and the address's GATT count to standard output.
        synchronized (host.channel.sentToFlutter) { for (MethodCall c : host.channel.sentToFlutter) System.out.println("SENT " + c.method + " " + c.arguments); } System.out.println("GATTS " + shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts().size());
        assertTrue(sent("deviceConnectProgress").isEmpty());
        assertEquals(1, sent("deviceConnectionFailed").size());
    }

    @Test
    public void aScanTimeoutMayScheduleTheNextOne() {
        Handler handler = new Handler(Looper.getMainLooper());
        List<String> fired = new ArrayList<>();
        // A task scheduled from inside a firing task also runs: 300 ms of looper time covers the
        // first 100 ms delay and then the second.
        DelayedTaskScheduler.schedule(handler, 100, () -> {
            fired.add("timeout");
            DelayedTaskScheduler.schedule(handler, 100, () -> fired.add("next timeout"));
        });
        AppHost.idle(Duration.ofMillis(300));
        assertEquals(List.of("timeout", "next timeout"), fired);
    }

    @Test
    public void connectingVeepooReportsProgressThenConnectedAndSetsTheModel() throws Exception {
        // The Veepoo connect completes within settle without phoneLinks, sending four progress
        // messages, the fourth of which is 1.0.
        assertEquals(true, host.call("deviceConnect", connectArgs(DeviceModel.U7, "AA:BB:CC:00:00:01", 0)).value);
        settle();
        assertEquals(4, sent("deviceConnectProgress").size());
        assertTrue(sent("deviceConnectProgress").get(3).contains("\"progress\":\"1.0\""));
        assertEquals("[{\"macAddress\":\"AA:BB:CC:00:00:01\",\"deviceModel\":\"u7\",\"bluetoothName\":\"\"}]",
                sent("deviceConnected").toString());
        // The syncPersonInfo line carries the height, weight and step target from connectArgs,
        // together with sex MAN and age 30.
        assertTrue(watch().contains("veepoo syncPersonInfo [{\"sex\":\"MAN\",\"height\":180,\"weight\":80,\"age\":30,\"stepAim\":6000}]"));
        assertEquals(DeviceModel.U7, manager.getConnectedDeviceModel());
    }

    @Test
    public void findAndFirmwareVersionReachTheConnectedFamily() throws Exception {
        host.call("deviceConnect", connectArgs(DeviceModel.GEAR_2ND_GEN, "AA:BB:CC:00:00:13", 0));
        settle();
        assertEquals(1, sent("deviceConnected").size());
        assertEquals(DeviceModel.GEAR_2ND_GEN, manager.getConnectedDeviceModel());

        assertEquals(true, host.call("deviceFind", args(DeviceModel.GEAR_2ND_GEN)).value);
        // Find makes findDevice the watch's latest log line.
        assertEquals("findDevice", watch().get(watch().size() - 1));
        assertEquals(true, host.call("firmwareVersion", args(DeviceModel.GEAR_2ND_GEN, "operationId", 7)).value);
        settle();
        // operationId 7 comes back as the string "7" in firmwareVersionResponse.
        assertTrue(sent("firmwareVersionResponse").get(0).contains("\"operationId\":\"7\""));
        // The Veepoo family cannot ring, and the MS one has no find at all.
        assertEquals(false, host.call("deviceFind", args(DeviceModel.U7)).value);
        assertEquals("notImplemented", host.call("deviceFind", args(DeviceModel.ESSENTIAL_1)).value);
    }

    @Test
    public void prepareConnectAndDebugAnswerAsEachFamilyDoes() throws Exception {
        host.connect(DeviceModel.GEAR.ordinal());
        // With GEAR connected, prepare-connect for U7 answers false and for NONE notImplemented.
        // Debug on GEAR logs readScreenLight, on Athlete it answers false, and on ESSENTIAL_1 it
        // answers notImplemented.
        assertEquals(false, host.call("devicePrepareConnect", args(DeviceModel.U7)).value);
        assertEquals("notImplemented", host.call("devicePrepareConnect", args(DeviceModel.NONE)).value);
        assertEquals(true, host.call("deviceDebug", args(DeviceModel.GEAR)).value);
        assertTrue(watch().contains("veepoo readScreenLight"));
        assertEquals(false, host.call("deviceDebug", args(DeviceModel.ATHLETE)).value);
        assertEquals("notImplemented", host.call("deviceDebug", args(DeviceModel.ESSENTIAL_1)).value);
    }

    @Test
    public void slimFitIsRefusedByItsSdkLicence() throws Exception {
        // No device object exists for SLIMFIT, so connect answers false, nothing connects, and
        // find answers false.
        assertEquals(null, manager.getDevice(DeviceModel.SLIMFIT));
        AppHost.Reply reply = host.call("deviceConnect", connectArgs(DeviceModel.SLIMFIT, "AA:BB:CC:00:00:07", 0));
        settle();
        assertEquals(false, reply.value);
        assertTrue(sent("deviceConnected").isEmpty());
        assertEquals(false, host.call("deviceFind", args(DeviceModel.SLIMFIT)).value);
    }

    @Test
    public void disconnectOfAWatchTheLinkDoesNotHoldAnswersTrueAndGoesManual() throws Exception {
        host.call("deviceConnect", connectArgs(DeviceModel.U7, "AA:BB:CC:00:00:01", 0));
        settle();
        // The link was never brought up through phoneLinks, yet disconnect answers true and
        // switches the worker to MANUAL.
        assertEquals(true, host.call("deviceDisconnect", args(DeviceModel.U7, "macAddress", "AA:BB:CC:00:00:01", "silent", 0, "unpair", 0)).value);
        assertEquals(ConnectWorkerMode.MANUAL, manager.getConnectWorker().getMode());
        // Disconnecting an Athlete that was never connected, silently and with unpair, also
        // answers true.
        assertEquals(true, host.call("deviceDisconnect", args(DeviceModel.ATHLETE, "macAddress", "AA:BB:CC:00:00:23", "silent", 1, "unpair", 1)).value);
    }

    @Test
    public void keptConnectionSearchesByPlatformScanThenConnectsTheFoundWatch() throws Exception {
        String mac = "AA:BB:CC:00:00:04";
        assertEquals(true, host.call("deviceConnect", connectArgs(DeviceModel.COOLFIT, mac, 1)).value);
        // keepConnection 1 sends deviceStartSearching once and sets the worker to
        // CONNECT_WITH_SYNC.
        assertEquals(1, sent("deviceStartSearching").size());
        assertEquals(ConnectWorkerMode.CONNECT_WITH_SYNC, manager.getConnectWorker().getMode());

        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(watch).setName("CoolFit+");
        // The watch is delivered through the LE scanner's callbacks, not the adapter's
        // LeScanCallbacks that scanStart uses.
        for (ScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(watch, null, -50, 0));
        }
        settle();

        assertEquals("[{\"macAddress\":\"" + mac
                + "\",\"bonded\":\"0\",\"deviceModel\":\"coolfit\",\"bluetoothName\":\"CoolFit+\",\"uuid\":\"\"}]", sent("deviceFound").toString());
        assertEquals(1, sent("deviceReconnecting").size());
        // The found CoolFit reaches the KCT code as a connect with type=1, and Flutter hears
        // deviceReconnecting once.
        assertTrue(watch().contains("kct connect " + mac + " type=1"));
    }

    @Test
    public void workerModesGateConnectionEvents() {
        ConnectWorker worker = manager.getConnectWorker();
        // OFFLINE refuses scanStart and deviceConnect, and drops a deviceConnected event.
        worker.setMode(ConnectWorkerMode.OFFLINE);
        assertEquals(false, host.call("scanStart", null).value);
        assertEquals(false, host.call("deviceConnect", connectArgs(DeviceModel.U7, "AA:BB:CC:00:00:01", 0)).value);
        manager.runFlutterEventHandler("deviceConnected", "{}");
        assertTrue(sent("deviceConnected").isEmpty());
        // Events outside the worker's list are not gated.
        manager.runFlutterEventHandler("profileChanged", null);
        assertEquals(1, sent("profileChanged").size());

        // MANUAL lets the same event through.
        worker.setMode(ConnectWorkerMode.MANUAL);
        manager.runFlutterEventHandler("deviceConnected", "{}");
        assertEquals(1, sent("deviceConnected").size());
    }

    @Test
    public void connectedWithSyncAsksForSynchronizationOnceThenReconnects() {
        ConnectWorker worker = manager.getConnectWorker();
        worker.setMode(ConnectWorkerMode.CONNECT_WITH_SYNC);
        // In CONNECT_WITH_SYNC, the first deviceConnected gets data.autoSynchronize "1" added and
        // the mode turns to RECONNECT, so the second one passes unchanged.
        manager.runFlutterEventHandler("deviceConnected", "{\"macAddress\":\"M\"}");
        assertEquals("[{\"macAddress\":\"M\",\"data\":{\"autoSynchronize\":\"1\"}}]", sent("deviceConnected").toString());
        assertEquals(ConnectWorkerMode.RECONNECT, worker.getMode());
        manager.runFlutterEventHandler("deviceConnected", "{\"macAddress\":\"M\"}");
        assertEquals("{\"macAddress\":\"M\"}", sent("deviceConnected").get(1));
    }

    @Test
    public void droppedLinkReachesFlutterAndReconnectsOnlyInAutomaticModes() throws Exception {
        String mac = "AA:BB:CC:00:00:13";
        host.call("deviceConnect", connectArgs(DeviceModel.GEAR_2ND_GEN, mac, 1));
        assertTrue(awaitSent("deviceConnected", mac));
        assertEquals(ConnectWorkerMode.RECONNECT, manager.getConnectWorker().getMode());
        // A reconnect may show up as a deviceConnected message or as a logged connect line, so
        // both are counted together before and after each drop.
        int connects = sent("deviceConnected").size() + countWatch("connect " + mac);
        int drops = sent("deviceDisconnected").size();

        // Fed straight to the handler, the drop is reported and, in RECONNECT mode, leads to
        // exactly one new connect within 6 s of looper time.
        manager.runFlutterEventHandler("deviceDisconnected", "{\"macAddress\":\"" + mac + "\"}");
        assertEquals(drops + 1, sent("deviceDisconnected").size());
        AppHost.idle(Duration.ofSeconds(6));
        settle();
        assertEquals(connects + 1, sent("deviceConnected").size() + countWatch("connect " + mac));

        // In manual mode a drop is reported and nothing reconnects.
        manager.getConnectWorker().setMode(ConnectWorkerMode.MANUAL);
        manager.runFlutterEventHandler("deviceDisconnected", "{\"macAddress\":\"" + mac + "\"}");
        AppHost.idle(Duration.ofSeconds(6));
        settle();
        assertEquals(drops + 2, sent("deviceDisconnected").size());
        assertEquals(connects + 1, sent("deviceConnected").size() + countWatch("connect " + mac));
    }

    /**
     * Counts log lines equal to the given text, not lines that merely contain it, so "connect mac"
     * does not count "kct connect mac type=1".
     */
    private static int countWatch(String line) {
        int count = 0;
        for (String item : watch()) {
            if (item.equals(line)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void bluetoothNamesMatchExactlyFirstThenByFragment() {
        // Surrounding spaces are trimmed before matching.
        assertEquals(DeviceModel.COOLFIT, manager.identifyByBluetoothName("  CoolFit+ "));
        assertEquals(DeviceModel.GEAR_2ND_GEN, manager.identifyByBluetoothName("GEAR+2GEN"));
        // "cf18" inside a longer name is enough to pick GEAR by fragment.
        assertEquals(DeviceModel.GEAR, manager.identifyByBluetoothName("my cf18 watch"));
        // "gear+2gen pro" is neither an exact name nor a recognised fragment, so it gives NONE, as
        // blank and unknown names do.
        assertEquals(DeviceModel.NONE, manager.identifyByBluetoothName("gear+2gen pro"));
        assertEquals(DeviceModel.NONE, manager.identifyByBluetoothName("   "));
        assertEquals(DeviceModel.NONE, manager.identifyByBluetoothName("unknown band"));
    }
}
