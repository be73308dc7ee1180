/*
 * Robolectric tests of the scale flow through AppHost's method channel, with shadowed Bluetooth.
 * Setup clears CommonScaleSingleton's instance, launches the app and starts the service.
 * scanAndFind starts a scan with a gender and height profile and hands a named device to every
 * registered scan callback. connectScale gives the app's GATT a service with a notify and a write
 * characteristic and reports the connection, and measure pushes one notification packet through
 * the GATT callback. Results are the string form of each Flutter message's arguments, parsed as
 * JSON where needed.
 */
package sk.evdaro.carneo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.evdaro.carneo.Managers.Device.CommonScaleSingleton;

/** The scale: found by a Bluetooth LE scan, connected over GATT, its measurement decoded and sent to Flutter. */
@RunWith(RobolectricTestRunner.class)
public class ScaleTest {
    private static final String MAC = "AA:BB:CC:DD:EE:10";
    private AppHost host;
    private BluetoothManager bluetooth;
    private BluetoothDevice scale;
    private BluetoothGattCharacteristic notifications;
    private BluetoothGattCharacteristic data;

    @Before
    public void start() throws Exception {
        // The scale singleton lives as long as the process and keeps its first service; every test
        // here starts a new app, as after a process start.
        Field instance = CommonScaleSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        host = new AppHost().launch();
        assertEquals(true, host.call("serviceStart", null).value);
        bluetooth = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        // This remote device is the object whose shadow the scan names and whose GATT list
        // connectScale reads.
        scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
    }

    private List<String> sent(String method) {
        // Each message's arguments are turned into a string, in send order; the scale messages
        // carry JSON text that the tests parse.
        return host.channel.sentToFlutter.stream().filter(c -> c.method.equals(method))
                .map(c -> String.valueOf(c.arguments)).collect(Collectors.toList());
    }

    private void scanAndFind(String name) {
        Map<String, Object> profile = new HashMap<>();
        profile.put("gender", 1);
        profile.put("height", 170);
        assertEquals(true, host.call("scaleScanStart", profile).value);
        shadowOf(scale).setName(name);
        // RSSI -50, no scan record and timestamp 0; only the device and its name matter here.
        ScanResult result = new ScanResult(scale, null, -50, 0);
        // Every registered callback gets the result, so it does not matter which one the app
        // registered; with no scan running the loop does nothing.
        for (ScanCallback callback : shadowOf(bluetooth.getAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        AppHost.idle(Duration.ofMillis(100));
    }

    /** The scale's GATT: the notification characteristic with its CCCD, and the data characteristic. */
    private BluetoothGatt connectScale() {
        // The first GATT opened on this device is the one the app opened after finding the scale;
        // get(0) throws if the app never connected.
        BluetoothGatt gatt = shadowOf(scale).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifications = new BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The 2902 descriptor is the client configuration the app writes to switch on
        // notifications.
        notifications.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        data = new BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notifications);
        service.addCharacteristic(data);
        // The service and the notification permission are set up before the connection is reported
        // below, so they are in place when the app reacts to it.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notifications);
        shadowOf(bluetooth).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, scale);
        shadowOf(gatt).notifyConnection(MAC);
        AppHost.idle(Duration.ofMillis(100));
        return gatt;
    }

    private void measure(BluetoothGatt gatt, int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low eight bits, so 0xFF becomes -1 in the array and the decoder
            // must read bytes as unsigned.
            value[i] = (byte) bytes[i];
        }
        notifications.setValue(value);
        // Calls the app's GATT callback directly, as the Bluetooth stack would on a notification.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifications);
        AppHost.idle(Duration.ofMillis(100));
    }

    @Test
    public void foundScaleIsConnectedSetUpAndItsMeasurementReachesFlutter() throws Exception {
        scanAndFind("Vital+");
        JSONObject found = new JSONObject(sent("scaleFound").get(0));
        // The advertised name "Vital+" maps to the model "vital_plus".
        assertEquals("vital_plus", found.getString("scaleModel"));
        assertEquals(MAC, found.getString("macAddress"));

        BluetoothGatt gatt = connectScale();
        assertEquals(1, sent("scaleConnected").size());
        // Setup packet: clock, then sex (female 0), age (30 without a birthday), height, XOR checksum.
        byte[] setup = shadowOf(gatt).getLatestWrittenBytes();
        assertEquals((byte) 0xCA, setup[0]);
        assertArrayEquals(new byte[] {0, 30, (byte) 170}, new byte[] {setup[14], setup[15], setup[16]});
        byte checksum = 0;
        // The checksum covers bytes 1 to 16, leaving out the leading 0xCA, and is stored in byte
        // 17.
        for (int i = 1; i < 17; i++) {
            checksum ^= setup[i];
        }
        assertEquals(checksum, setup[17]);

        // Going by the assertions, bytes 5–6 hold weight (0x02D5 = 725, so 72.5), 7–8 fat (0x00C8
        // = 200), 9–10 water, 11–12 muscle, 13–14 BMR (0x060E = 1550), 15–16 visceral fat, byte 17
        // bone (0x1E = 30) and byte 4 the lock flag; two-byte values are big-endian and all but
        // BMR are divided by ten.
        measure(gatt, 0, 0, 0, 0, 0, 0x02, 0xD5, 0x00, 0xC8, 0x02, 0x26, 0x01, 0xA4, 0x06, 0x0E, 0x00, 0x5A, 0x1E);
        JSONObject reading = new JSONObject(sent("scaleData").get(0));
        assertEquals("72.5", reading.getString("weight"));
        assertEquals("20.0", reading.getString("fat"));
        assertEquals("55.0", reading.getString("water"));
        assertEquals("42.0", reading.getString("muscle"));
        assertEquals("1550.0", reading.getString("bmr"));
        assertEquals("9.0", reading.getString("visceralFat"));
        assertEquals("3.0", reading.getString("bone"));
        assertEquals("0", reading.getString("isLocked"));
    }

    @Test
    public void decodingReadsUnsignedBytesAndTheUnitFlagAndDropsShortPackets() throws Exception {
        // Spaces around the name, upper case and a suffix still count as the scale, since
        // connectScale below finds a GATT.
        scanAndFind("  VITAL+-S2 ");
        BluetoothGatt gatt = connectScale();

        // 0xFFFF gives 6553.5 and not a negative weight, 0xFFFE gives BMR 65534, 0xC8 in byte 17
        // gives bone 20.0, and byte 4 set gives isLocked 1.
        measure(gatt, 0, 0, 0, 0, 0x01, 0xFF, 0xFF, 0, 0, 0, 0, 0, 0, 0xFF, 0xFE, 0, 0, 0xC8);
        JSONObject reading = new JSONObject(sent("scaleData").get(0));
        assertEquals("6553.5", reading.getString("weight"));
        assertEquals("65534.0", reading.getString("bmr"));
        assertEquals("20.0", reading.getString("bone"));
        assertEquals("1", reading.getString("isLocked"));

        // Seventeen bytes instead of eighteen: the packet is dropped, so scaleData has still been
        // sent only once.
        measure(gatt, 0, 0, 0, 0, 0, 0x02, 0xD5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        assertEquals(1, sent("scaleData").size());
    }

    @Test
    public void scanTimesOutToScaleNotFoundAndIgnoresOtherDevices() {
        // A device with another name gets no scaleFound.
        scanAndFind("Band 5");
        assertTrue(sent("scaleFound").isEmpty());
        // Three minutes on the looper end the scan with one scaleNotFound and no scaleScanStop
        // message.
        AppHost.idle(Duration.ofMinutes(3));
        assertEquals(1, sent("scaleNotFound").size());
        assertTrue(sent("scaleScanStop").isEmpty());
    }

    @Test
    public void stopAndCloseEndTheScanAndTheConnection() {
        scanAndFind("Band 5");
        // Stop sends scaleScanStop and unregisters the scan callback; the next three minutes bring
        // no scaleNotFound, so the timeout was cancelled.
        assertEquals(true, host.call("scaleScanStop", null).value);
        AppHost.idle(Duration.ofMillis(100));
        assertEquals(1, sent("scaleScanStop").size());
        assertTrue(shadowOf(bluetooth.getAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        AppHost.idle(Duration.ofMinutes(3));
        assertTrue(sent("scaleNotFound").isEmpty());

        scanAndFind("Vital+");
        BluetoothGatt gatt = connectScale();
        // Close closes the GATT that was opened for the found scale.
        assertEquals(true, host.call("scaleClose", null).value);
        assertTrue(shadowOf(gatt).isClosed());
    }
}
