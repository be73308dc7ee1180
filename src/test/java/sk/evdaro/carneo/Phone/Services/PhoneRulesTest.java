/*
 * Robolectric tests of two rules behind the call and notification jobs, run without a connected
 * watch. An anonymous PhoneCallReceiver subclass records each call event as "event number", so a
 * sequence of phone-state broadcasts can be compared with the events it yields. The notification
 * test registers a local broadcast receiver for NotificationService.INTENT_ACTION_NAME. It records
 * "platform|title|body" for each notification the service lets through, calling
 * onPostedNotification with a chosen time.
 */
package sk.evdaro.carneo.Phone.Services;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.evdaro.carneo.AppHost;
import sk.evdaro.carneo.Phone.Receivers.PhoneCallReceiver;
import sk.evdaro.carneo.Phone.Types.SimpleNotification;

/** The rules the call and notification jobs rest on: phone-state transitions, notification filtering. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * Each callback records its event and number; "ringing " + null would read "ringing null", so
     * an expected "ringing " means an empty number was passed.
     */
    private final PhoneCallReceiver calls = new PhoneCallReceiver() {
        @Override protected void onIncomingCallStarted(Context c, String n, Date s) { events.add("ringing " + n); }
        @Override protected void onIncomingCallAnswer(Context c, String n, Date s) { events.add("answered " + n); }
        @Override protected void onIncomingCallEnded(Context c, String n, Date s, Date e) { events.add("ended " + n); }
        @Override protected void onIncomingCallMissed(Context c, String n, Date s, Date e) { events.add("missed " + n); }
        @Override protected void onOutgoingCallStarted(Context c, String n, Date s) { events.add("calling " + n); }
        @Override protected void onOutgoingCallEnded(Context c, String n, Date s, Date e) { events.add("call ended " + n); }
    };

    private void state(String state, String number) {
        calls.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    @Test
    public void phoneStatesBecomeCallEvents() {
        // Starting from idle makes the next idle broadcast no change, so it records nothing.
        calls.onCallStateChanged(app, TelephonyManager.CALL_STATE_IDLE, "");
        state(TelephonyManager.EXTRA_STATE_IDLE, null); // idle again: nothing
        // Ringing without a number is reported with an empty number.
        state(TelephonyManager.EXTRA_STATE_RINGING, null);
        state(TelephonyManager.EXTRA_STATE_RINGING, "111"); // the number comes with a repeated broadcast
        // The same ringing broadcast twice in a row yields no further event.
        state(TelephonyManager.EXTRA_STATE_RINGING, "111");
        // Idle straight after ringing is a missed call for the last number seen, 111.
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        state(TelephonyManager.EXTRA_STATE_RINGING, "222");
        // Offhook after ringing is an answer to 222, and the idle that follows ends that call.
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        state("unknown", null); // counts as idle
        // The outgoing number comes from this broadcast; offhook from idle then starts an outgoing
        // call to 333, and idle ends it.
        calls.onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "333"));
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(List.of("ringing ", "ringing 111", "missed 111", "ringing 222", "answered 222", "ended 222",
                "calling 333", "call ended 333"), events);
        AppHost.idle(Duration.ofSeconds(1));
    }

    static StatusBarNotification posted(String pkg, int id, String tag, String title, String text) {
        Notification n = new Notification();
        n.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        n.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        return new StatusBarNotification(pkg, pkg, id, tag, 0, 0, 0, n, Process.myUserHandle(), 0);
    }

    @Test
    public void notificationsAreFilteredShapedAndDeduplicated() {
        List<String> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) {
                // A notification without a platform extra would show as -1.
                sent.add(i.getIntExtra("platform", -1) + "|" + i.getStringExtra("title") + "|" + i.getStringExtra("body"));
            }
        }, new IntentFilter(NotificationService.INTENT_ACTION_NAME));
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        Date now = new Date();
        // Of these nine posts only three go out: Facebook's id 10001, Flashscore and the untitled
        // WhatsApp one.
        for (StatusBarNotification sbn : new StatusBarNotification[]{
                posted("com.whatsapp", 11, "chat", "A", "summary"),          // WhatsApp summary id
                posted("com.whatsapp", 5, null, "A", "no tag"),              // WhatsApp without tag
                posted("com.facebook.katana", 5, "t", "A", "id out of range"),
                posted("com.android.vending", 5, "t", "A", "ignore list"),
                posted("sk.evdaro.carneo", 5, "t", "A", "own"),
                posted("com.unknown.app", 5, "t", "A", "other"),
                posted("com.facebook.katana", 10001, "t", "Ann", "Hi"),
                posted("eu.livesport.flashscore_com", 5, "t", "Goal", "1:0"),
                posted("com.whatsapp", 5, "chat", "", "no title")})
            service.onPostedNotification(app, new SimpleNotification(app, sbn), now);
        // The same Facebook message posted again with the same time is dropped as a duplicate.
        service.onPostedNotification(app, new SimpleNotification(app, posted("com.facebook.katana", 10001, "t", "Ann", "Hi")), now);
        // Once older than the cache window, the same message goes out again.
        service.onPostedNotification(app, new SimpleNotification(app, posted("com.facebook.katana", 10002, "t", "Bob", "Yo")),
                new Date(now.getTime() - 6000));
        // Both Bob posts go out while Ann's repeat did not, so duplicates are judged by the time
        // passed in.
        service.onPostedNotification(app, new SimpleNotification(app, posted("com.facebook.katana", 10002, "t", "Bob", "Yo")), now);
        AppHost.idle(Duration.ofMillis(100));
        int facebook = sk.evdaro.carneo.Managers.Types.SocialPlatform.FACEBOOK.ordinal();
        int flashscore = sk.evdaro.carneo.Managers.Types.SocialPlatform.FLASHSCORE.ordinal();
        int whatsapp = sk.evdaro.carneo.Managers.Types.SocialPlatform.WHATSAPP.ordinal();
        // Flashscore arrives with an empty title and its title and text joined by a newline in the
        // body, a WhatsApp post without a title gets "WhatsApp", and the order follows the posting
        // order.
        assertEquals(List.of(facebook + "|Ann|Hi", flashscore + "||Goal\n1:0", whatsapp + "|WhatsApp|no title",
                facebook + "|Bob|Yo", facebook + "|Bob|Yo"), sent);
    }
}
