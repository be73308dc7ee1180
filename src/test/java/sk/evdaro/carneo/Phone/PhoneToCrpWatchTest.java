/*
 * Robolectric tests drive the phone-to-watch flow for an ADVENTURE watch through the AppHost
 * method channel. They reuse PhoneToWatchTest's contacts provider and helpers, and read what the
 * watch got from log lines. Setup resets the call state, installs the provider and gives every
 * sound a one-second length. It then starts the service, connects, waits for deviceConnected,
 * enables call, SMS and app notifications for whatsapp and flashscore, and clears the log. The
 * tests feed phone events into the receivers and the notification service, or fire the watch's
 * find-phone listeners directly.
 */
package sk.evdaro.carneo.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.caltenex.ble.conn.CRPBleConnection;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import sk.evdaro.carneo.AppHost;
import sk.evdaro.carneo.Helpers.MediaPlayerHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Phone.Receivers.CallReceiver;
import sk.evdaro.carneo.Phone.Receivers.SmsReceiver;
import sk.evdaro.carneo.Phone.Services.NotificationService;

/** Calls, SMS, app notifications and find phone with an Adventure (CRP) watch, whose paths differ from the Veepoo's. */
@RunWith(RobolectricTestRunner.class)
public class PhoneToCrpWatchTest {
    private AppHost host;

    @Before
    public void connectWatch() throws Exception {
        // Each phoneState call below makes a new CallReceiver, yet RINGING followed by OFFHOOK is
        // still read as an answer, so the call state outlives one instance; this sets it back to
        // idle before every test.
        new CallReceiver().onCallStateChanged(RuntimeEnvironment.getApplication(), TelephonyManager.CALL_STATE_IDLE, "");
        Robolectric.setupContentProvider(PhoneToWatchTest.Contacts.class, ContactsContract.AUTHORITY);
        // Every media source reports a 1000 ms length and no prepare delay; the find-phone test
        // idles for ten times that length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        host = new AppHost().launch();
        assertEquals(true, host.call("serviceStart", null).value);
        Map<String, Object> connect = PhoneToWatchTest.args(DeviceModel.ADVENTURE);
        connect.put("macAddress", "AA:BB:CC:DD:EE:16");
        assertEquals(true, host.call("deviceConnect", connect).value);
        // Connecting finishes asynchronously, so setup waits until deviceConnected has been sent
        // to Flutter before it sets notifications.
        PhoneToWatchTest.waitFor(() -> host.channel.sentToFlutter.stream().anyMatch(m -> m.method.equals("deviceConnected")));
        Map<String, Object> notifications = PhoneToWatchTest.args(DeviceModel.ADVENTURE);
        notifications.put("callNotification", 1);
        notifications.put("smsNotification", 1);
        notifications.put("appNotification", 1);
        notifications.put("notificationsList", "[whatsapp, flashscore]");
        assertEquals(true, host.call("phoneNotificationSet", notifications).value);
        // Clearing the log drops the lines left by connecting, so every watch line a test checks
        // comes from that test.
        ShadowLog.clear();
    }

    void phoneState(String state, String number) {
        new CallReceiver().onReceive(host.app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Advances the main looper 100 ms so that work the receiver posted runs before the caller
        // checks the watch log.
        AppHost.idle(Duration.ofMillis(100));
    }

    @Test
    public void callSmsAndNotificationsReachTheWatchAsCrpMessages() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+421900111222");
        // On this path the call goes out as sendMessage type 0 with the contact name from the
        // provider and a trailing space, where the Veepoo path uses sendSocialMsgContent.
        PhoneToWatchTest.waitFor(() -> PhoneToWatchTest.watchGot("sendMessage type=0 text=Jana Novak "));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "");
        assertTrue(PhoneToWatchTest.watchGot("sendCall0ffHook"));

        new SmsReceiver().onReceive(host.app, new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{PhoneToWatchTest.pdu("+421900111222", "Ahoj")}).putExtra("format", "3gpp"));
        // An SMS goes out as type 1 with the text "name:body".
        PhoneToWatchTest.waitFor(() -> PhoneToWatchTest.watchGot("sendMessage type=1 text=Jana Novak:Ahoj "));

        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onNotificationPosted(PhoneToWatchTest.posted("eu.livesport.flashscore_com", 5, "t", "Goal", "1:0"));
        service.onNotificationPosted(PhoneToWatchTest.posted("com.facebook.katana", 10001, "t", "Ann", "Hi")); // not chosen
        AppHost.idle(Duration.ofMillis(100));
        // Flashscore's text gets the platform's name in front.
        assertEquals(1, PhoneToWatchTest.count("sendMessage", "Flashscore:"));
        // Nothing from Facebook reaches the watch, since setup chose only whatsapp and flashscore.
        assertFalse(PhoneToWatchTest.watchGot("Ann"));
    }

    @Test
    public void watchFindsPhoneWhichRingsUntilTheWatchStops() throws Exception {
        // The listener is called straight on the ADVENTURE device's connection, as if the watch
        // had asked to find the phone.
        CRPBleConnection watch = CommonCrpDevice.getInstance(DeviceModel.ADVENTURE).getConnection();
        watch.findPhoneListener.onFindPhone();
        // Passing a Class as owner makes field read MediaPlayerHelper's static player.
        MediaPlayer player = (MediaPlayer) PhoneToWatchTest.field(MediaPlayerHelper.class, "mediaPlayer");
        Vibrator vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);
        AppHost.idle(Duration.ofSeconds(10)); // far past the sound's own length
        // With the one-second length from setup, a player still playing after ten seconds means
        // the sound repeats until the watch stops it.
        assertTrue(player.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
        // Completion from the watch ends both sound and vibration at once, with no idle in
        // between.
        watch.findPhoneListener.onFindPhoneComplete();
        assertFalse(player.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
