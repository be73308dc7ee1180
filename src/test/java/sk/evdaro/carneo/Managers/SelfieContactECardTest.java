/*
 * Connects one CRP model per test through the app's Flutter channel, then sends a selfie, contacts
 * or e-card call and checks both the events returned to Flutter and the commands logged for the
 * watch. SDK callbacks run on other threads, so waitFor() polls while idling the main thread, and
 * sent() and connect() lock the outgoing list while they read or clear it. The static watch data
 * on CRPBleConnection is set before connecting and reset after each test.
 */
package sk.evdaro.carneo.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sk.evdaro.carneo.Managers.WatchFamilies.watch;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPContactConfigInfo;
import com.caltenex.ble.conn.bean.CRPElectronicCardCountInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;
import sk.evdaro.carneo.AppHost;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

/** Selfie, contacts and e-cards reach the CRP code for CRP models once routed by their right labels. */
@RunWith(RobolectricTestRunner.class)
public class SelfieContactECardTest {
    private AppHost host;

    @After
    public void resetWatch() {
        // These fields are static, so a value set by one test would otherwise reach the tests
        // after it.
        CRPBleConnection.contactConfig = null;
        CRPBleConnection.electronicCardCount = null;
    }

    private void connect(DeviceModel model) throws Exception {
        host = new AppHost().launch();
        assertEquals(true, host.call("serviceStart", null).value);
        Map<String, Object> connect = args(model);
        // The address ends in the last digit of the model's ordinal; ordinal 14, for example,
        // gives "AA:BB:CC:DD:EE:04".
        connect.put("macAddress", "AA:BB:CC:DD:EE:0" + model.ordinal() % 10);
        assertEquals(true, host.call("deviceConnect", connect).value);
        // The reply only accepts the request, and the deviceConnected event marks the connection
        // as made; after it, the setup output is dropped.
        waitFor(() -> sent("deviceConnected") != null);
        ShadowLog.clear();
        synchronized (host.channel.sentToFlutter) { host.channel.sentToFlutter.clear(); }
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // Runs up to 100 rounds of 200 ms idle and 50 ms sleep, about 25 seconds, then the final
        // assertion fails if the condition still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppHost.idle(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private MethodCall sent(String method) {
        synchronized (host.channel.sentToFlutter) {
            // Returns the first matching call, or null when none has arrived yet.
            for (MethodCall call : host.channel.sentToFlutter) if (call.method.equals(method)) return call;
        }
        return null;
    }

    static Map<String, Object> args(DeviceModel model) {
        Map<String, Object> map = new HashMap<>();
        // Every call carries operation id 5 and the model's ordinal as its number.
        map.put("operationId", 5);
        map.put("deviceModel", model.ordinal());
        return map;
    }

    @Test
    public void primeSlimSelfieOpensCrpCameraView() throws Exception {
        connect(DeviceModel.PRIME_SLIM);
        assertEquals(true, host.call("selfieStartDetect", args(DeviceModel.PRIME_SLIM)).value);
        waitFor(() -> sent("selfieBraceletReady") != null);
        // The camera listener held by the connection is invoked directly, and the test expects it
        // to reach Flutter as selfieTakePhoto.
        CommonCrpDevice.getInstance(DeviceModel.PRIME_SLIM).getConnection().cameraOperationListener.onTakePhoto();
        waitFor(() -> sent("selfieTakePhoto") != null);
        assertEquals(true, host.call("selfieStopDetect", args(DeviceModel.PRIME_SLIM)).value);
        // Only entering and leaving the camera view reach the watch.
        assertEquals(List.of("enterCameraView", "exitCameraView"), watch());
    }

    @Test
    public void heilooContactsReachCrpWatch() throws Exception {
        CRPBleConnection.contactConfig = new CRPContactConfigInfo(true, 10, 40, 40);
        connect(DeviceModel.HEILOO);
        Map<String, Object> call = args(DeviceModel.HEILOO);
        call.put("contacts", "[]");
        call.put("clearContacts", 0);
        assertEquals(true, host.call("contactsUpdate", call).value);
        waitFor(() -> sent("writeResult") != null);
        // With an empty list and clearContacts 0, the only command logged is still clearContact.
        assertEquals(List.of("clearContact"), watch());
    }

    @Test
    public void heiloo2ndGenECardsReachCrpWatch() throws Exception {
        CRPBleConnection.electronicCardCount = new CRPElectronicCardCountInfo(1);
        connect(DeviceModel.HEILOO_2ND_GEN);
        Map<String, Object> call = args(DeviceModel.HEILOO_2ND_GEN);
        call.put("eCards", "[{\"id\": 1, \"deviceId\": 1, \"eCardId\": 0, \"order\": 0, \"name\": \"Card\", \"url\": \"https://example.com/c\"}]");
        assertEquals(true, host.call("eCardsUpdate", call).value);
        waitFor(() -> sent("writeResult") != null);
        assertEquals("deleteElectronicCard 0", watch().get(0));
        // the watch holds one card, so only its id is deleted
        assertFalse(watch().contains("deleteElectronicCard 1"));
        // The list sent last holds only the eCardId 0 of the one card sent.
        assertEquals("sendElectronicCardList [0]", watch().get(watch().size() - 1));
    }
}
