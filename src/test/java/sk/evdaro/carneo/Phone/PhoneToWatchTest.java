/*
 * Robolectric tests for a U7 watch, plus the static helpers the CRP test shares: a contacts
 * provider, channel arguments, polling, reading the watch log, building SMS PDUs and
 * notifications, and reading fields by reflection. Setup runs in a fixed order: reset the call
 * state, register contacts, give each sound a one-second length, launch AppHost and start the
 * service. It then connects, waits for deviceConnected, switches on call, SMS and app
 * notifications, and clears the log. What the watch was sent is read from log lines tagged
 * "watch", and what Flutter was sent from host.channel.sentToFlutter. The tests cover calls,
 * ringer silencing, SMS, app notifications, notification access, find phone, the selfie shutter
 * and the torch.
 */
package sk.evdaro.carneo.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.veepoo.protocol.VPOperateManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import io.flutter.plugin.common.MethodCall;
import sk.evdaro.carneo.AppHost;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Phone.Receivers.CallReceiver;
import sk.evdaro.carneo.Phone.Receivers.SmsReceiver;
import sk.evdaro.carneo.Phone.Services.NotificationService;

/** Calls, SMS and app notifications from the phone reach a connected U7 (Veepoo) watch. */
@RunWith(RobolectricTestRunner.class)
public class PhoneToWatchTest {
    private AppHost host;

    /** The phone's contacts: one contact, "Jana Novak", for +421900111222. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The cursor is built on the caller's projection; only a lookup whose last path segment is
         * exactly "+421900111222" gets a row, and any other number gets an empty cursor, which
         * means no contact.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The row's three values fill the projection's columns in their order, and
            // MatrixCursor.addRow throws if the projection does not have exactly three columns.
            if (uri.getLastPathSegment().equals("+421900111222"))
                cursor.addRow(new Object[]{"+421 900 111 222", "+421900111222", "Jana Novak"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void connectWatch() throws Exception {
        // Each phoneState call makes a new CallReceiver, so the call state shared between
        // instances is set back to idle before every test.
        new CallReceiver().onCallStateChanged(RuntimeEnvironment.getApplication(), TelephonyManager.CALL_STATE_IDLE, "");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Every media source gets a 1000 ms length and no prepare delay, which the find-phone
        // test's five-second idle relies on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        host = new AppHost().launch();
        assertEquals(true, host.call("serviceStart", null).value);
        Map<String, Object> connect = args(DeviceModel.U7);
        connect.put("macAddress", "AA:BB:CC:DD:EE:01");
        assertEquals(true, host.call("deviceConnect", connect).value);
        waitFor(() -> sent("deviceConnected") != null);
        Map<String, Object> notifications = args(DeviceModel.U7);
        notifications.put("callNotification", 1);
        notifications.put("smsNotification", 1);
        notifications.put("appNotification", 1);
        notifications.put("notificationsList", "[whatsapp, flashscore]");
        assertEquals(true, host.call("phoneNotificationSet", notifications).value);
        ShadowLog.clear();
    }

    /**
     * operationId 7 is what notificationAccessOpenSettings later uses as its request code; the
     * model is sent as its enum ordinal, so reordering DeviceModel changes the number sent.
     */
    static Map<String, Object> args(DeviceModel model) {
        Map<String, Object> map = new HashMap<>();
        map.put("operationId", 7);
        map.put("deviceModel", model.ordinal());
        return map;
    }

    MethodCall sent(String method) {
        // The list is read under its own lock because other threads may add to it while the test
        // reads; the first call with that method is returned, or null if there is none.
        synchronized (host.channel.sentToFlutter) {
            for (MethodCall call : host.channel.sentToFlutter) if (call.method.equals(method)) return call;
        }
        return null;
    }

    /**
     * Polls up to 100 times, each round idling the main looper 200 ms and sleeping 10 ms so
     * background threads can run; if the condition is still false at the end, all log lines are
     * printed and the assert fails.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppHost.idle(Duration.ofMillis(200));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) for (ShadowLog.LogItem it : ShadowLog.getLogs()) System.out.println(it.tag + " " + it.msg);
        assertTrue(condition.getAsBoolean());
    }

    static List<String> watch() {
        List<String> lines = new ArrayList<>();
        // What the watch was sent is taken from log lines tagged "watch", in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("watch")) lines.add(item.msg);
        return lines;
    }

    /**
     * True only when one single line holds every part; parts spread over different lines do not
     * match, and with no parts at all any line matches.
     */
    static boolean watchGot(String... parts) {
        for (String line : watch()) {
            boolean all = true;
            for (String part : parts) all &= line.contains(part);
            if (all) return true;
        }
        return false;
    }

    void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        // The receiver is called directly rather than through a broadcast, so it needs no
        // registration; the idle after it lets its posted work run.
        new CallReceiver().onReceive(host.app, intent);
        AppHost.idle(Duration.ofMillis(100));
    }

    @Test
    public void incomingCallShowsNameAndNumberThenHidesWhenAnsweredAndEnded() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+421900111222");
        // Ringing sends the PHONE type with the contact's name and the number as the provider
        // formats it.
        waitFor(() -> watchGot("sendSocialMsgContent", "PHONE", "Jana Novak", "+421 900 111 222"));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "");
        assertTrue(watchGot("offhookOrIdlePhone"));
        // Clearing the log between answer and hang-up shows that going idle sends
        // offhookOrIdlePhone on its own.
        ShadowLog.clear();
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "");
        assertTrue(watchGot("offhookOrIdlePhone"));
    }

    @Test
    public void watchSilencesRingingPhoneAndRingerComesBackAfterTheCall() throws Exception {
        AudioManager audio = (AudioManager) host.app.getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        VPOperateManager veepoo = VPOperateManager.getMangerInstance(host.app);
        veepoo.phoneControlListener.cliencePhone(); // not ringing: no effect
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        // This number is not in contacts; silencing depends only on the phone ringing.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+421900999888");
        veepoo.phoneControlListener.cliencePhone();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "");
        // Going idle brings the ring volume back to what it was before silencing, 5 here.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void smsReachesWatchWithSenderNameAndText() throws Exception {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("+421900111222", "Ahoj ")  , pdu("+421900111222", "svet")})
                .putExtra("format", "3gpp");
        new SmsReceiver().onReceive(host.app, intent);
        waitFor(() -> watchGot("sendSocialMsgContent", "Jana Novak", "Ahoj svet"));
    }

    /** A GSM SMS-DELIVER PDU from an international number with 7-bit text. */
    static byte[] pdu(String number, String text) {
        // Fields follow GSM order: an empty service-centre address (length 0), the first octet,
        // the sender length in digits, the international type, the digits, the protocol id, data
        // coding 0 for 7-bit text, a fixed seven-octet timestamp, the text length in septets and
        // the packed text.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        String digits = number.replace("+", "");
        out.write(0x00);
        out.write(0x04);
        out.write(digits.length());
        out.write(0x91);
        // Digits are swapped in pairs and an odd count is padded with F; "+421900111222" has
        // twelve digits and needs no padding, and its first pair "42" is written as 0x24.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2)
            out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        out.write(0x00);
        out.write(0x00);
        for (int b : new int[]{0x52, 0x10, 0x71, 0x21, 0x43, 0x00, 0x00}) out.write(b);
        // The length counts characters, not bytes, as 7-bit user data requires.
        out.write(text.length());
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            // Each character's low seven bits go in above the bits already held, and every full
            // byte is written from the bottom; "Ahoj" gives 28 bits, so three full bytes and then
            // a last byte with the remaining four bits.
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) { out.write(acc & 0xFF); acc >>= 8; bits -= 8; }
        }
        if (bits > 0) out.write(acc & 0xFF);
        return out.toByteArray();
    }

    static StatusBarNotification posted(String pkg, int id, String tag, String title, String text) {
        Notification n = new Notification();
        n.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        n.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        // Uid, pid, score and post time are all zero, so posted notifications differ only by
        // package, id, tag and text.
        return new StatusBarNotification(pkg, pkg, id, tag, 0, 0, 0, n, Process.myUserHandle(), 0);
    }

    @Test
    public void appNotificationReachesWatchOnce() throws Exception {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onNotificationPosted(posted("com.whatsapp", 5, "chat", "Peter", "See you"));
        // The second post is identical, with the same id and tag, and must not reach the watch
        // again.
        service.onNotificationPosted(posted("com.whatsapp", 5, "chat", "Peter", "See you"));
        AppHost.idle(Duration.ofMillis(100));
        assertEquals(1, count("sendSocialMsgContent", "Peter", "See you"));
    }

    static int count(String... parts) {
        int n = 0;
        for (String line : watch()) {
            boolean all = true;
            for (String part : parts) all &= line.contains(part);
            if (all) n++;
        }
        return n;
    }

    @Test
    public void notificationAccessIsTestedAndItsSettingsOpen() {
        // With no listener enabled in settings, the access check is false.
        assertEquals(false, host.call("notificationAccessTestPermission", null).value);
        String name = new android.content.ComponentName(host.app, NotificationService.class).flattenToString();
        // The setting is a colon-separated list; putting another entry first shows the check finds
        // the app's component among others.
        Settings.Secure.putString(host.app.getContentResolver(), "enabled_notification_listeners", "a.b/.C:" + name);
        assertEquals(true, host.call("notificationAccessTestPermission", null).value);
        assertEquals(true, host.call("notificationAccessOpenSettings", args(DeviceModel.U7)).value);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started.intent.getAction());
        // Request code 7 is the operationId from args.
        assertEquals(7, started.requestCode);
    }

    @Test
    public void watchFindsPhoneWhichRingsAndVibrates() throws Exception {
        // Calls the Veepoo find-phone listener as if the watch had asked.
        VPOperateManager.getMangerInstance(host.app).findPhoneListener.run();
        AppHost.idle(Duration.ofMillis(100));
        assertTrue(sent("phoneFind") != null);
        android.os.Vibrator vibrator = (android.os.Vibrator) host.app.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        android.media.MediaPlayer player = (android.media.MediaPlayer) field(sk.evdaro.carneo.Helpers.MediaPlayerHelper.class, "mediaPlayer");
        assertTrue(player.isPlaying());
        AppHost.idle(Duration.ofSeconds(5));
        // Five seconds after a one-second sound the player has stopped, so on this path the sound
        // does not repeat as it does on the CRP one; vibration is not checked again.
        assertFalse(player.isPlaying());
    }

    static Object field(Object owner, String name) throws Exception {
        // A Class owner reads a static field and any other object an instance field;
        // getDeclaredField looks only in that exact class, so an inherited field throws
        // NoSuchFieldException.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    @Test
    public void watchShutterPressReachesFlutterDuringSelfie() {
        assertEquals(true, host.call("selfieStartDetect", args(DeviceModel.U7)).value);
        AppHost.idle(Duration.ofMillis(100));
        assertTrue(sent("selfieBraceletReady") != null);
        // The shutter press is fed straight to the camera listener, as if it came from the watch.
        VPOperateManager.getMangerInstance(host.app).cameraListener.onDataChange(com.veepoo.protocol.model.enums.ECameraStatus.TAKEPHOTO_CAN);
        AppHost.idle(Duration.ofMillis(100));
        assertTrue(sent("selfieTakePhoto") != null);
        assertEquals(true, host.call("selfieStopDetect", args(DeviceModel.U7)).value);
        AppHost.idle(Duration.ofMillis(100));
        // Stopping detection sends stopCamera to the watch.
        assertTrue(watchGot("stopCamera"));
    }

    @Test
    public void flashDrivesTheTorchOfTheCameraWithFlash() throws Exception {
        Map<String, Object> none = new HashMap<>();
        assertEquals(false, host.call("flashStart", null).value); // no arguments at all
        // An empty map counts as arguments, but without the camera-flash feature detection reports
        // false.
        assertEquals(false, host.call("flashDetect", none).value);
        shadowOf(host.app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, true);
        android.hardware.camera2.CameraManager cameras = (android.hardware.camera2.CameraManager) host.app.getSystemService(android.content.Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", camera(false));
        // Only camera "1" has a flash, so starting must pick it and not the first id "0".
        shadowOf(cameras).addCamera("1", camera(true));
        assertEquals(true, host.call("flashDetect", none).value);
        assertEquals(true, host.call("flashStart", none).value);
        assertTrue(shadowOf(cameras).getTorchMode("1"));
        // The first toggle turns the lit torch off and the second turns it back on, after which
        // stop turns it off again.
        assertEquals(true, host.call("flashToggle", none).value);
        assertFalse(shadowOf(cameras).getTorchMode("1"));
        assertEquals(true, host.call("flashToggle", none).value);
        assertEquals(true, host.call("flashStop", none).value);
        assertFalse(shadowOf(cameras).getTorchMode("1"));
    }

    static android.hardware.camera2.CameraCharacteristics camera(boolean flash) {
        // A bare characteristics object on which only FLASH_INFO_AVAILABLE is set.
        android.hardware.camera2.CameraCharacteristics c = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(android.hardware.camera2.CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        return c;
    }
}
