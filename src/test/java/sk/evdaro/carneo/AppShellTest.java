/*
 * Robolectric tests that launch the full app through AppHost and then act only as Flutter and
 * Android would. They call methods on the device channel, fire lifecycle and activity-result
 * callbacks, change the Bluetooth adapter and secure settings, and send the notification's tap
 * intent. Assertions check the channel replies, what the app sent back to Flutter, and
 * Robolectric's record of started activities, toasts, notifications and bound connections. Each
 * test launches its own host, so no state carries over between tests.
 */
package sk.evdaro.carneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.flutter.plugin.common.MethodCall;
import sk.evdaro.carneo.Activities.MainActivity;
import sk.evdaro.carneo.App.MyZhBraceletApplication;
import sk.evdaro.carneo.Activities.SplashActivity;
import sk.evdaro.carneo.Managers.DeviceManager;

/** MainActivity's own calls, DeviceManager's shell calls and the foreground notification, through the channel. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /**
     * Keys and values alternate, so args("locale", "sk") gives {locale=sk}. An odd count of
     * arguments throws ArrayIndexOutOfBoundsException on the missing value.
     */
    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Idles first so that sends already posted have landed, then scans from the newest. A method
     * sent with null arguments gives "", which tells "sent without arguments" apart from "never
     * sent", which gives null.
     */
    private static Object lastSent(AppHost host, String method) {
        AppHost.idle(Duration.ofMillis(10));
        List<MethodCall> sent = host.channel.sentToFlutter;
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (method.equals(sent.get(i).method)) {
                // Tests therefore compare against "" for argument-less messages such as appPause.
                return sent.get(i).arguments == null ? "" : sent.get(i).arguments;
            }
        }
        return null;
    }

    private static Notification serviceNotification(AppHost host) {
        // Looks up the notification posted under id 1001. The tests take this to be the service's
        // foreground notification.
        return shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(1001);
    }

    @Test
    public void deviceInfoAnswersThePhoneAndAppFacts() throws Exception {
        AppHost host = new AppHost().launch();
        // The cast assumes a map reply, so an error string or "notImplemented" would fail here
        // with a ClassCastException.
        Map<?, ?> info = (Map<?, ?>) host.call("deviceInfo", null).value;
        // Compared against the same BuildConfig and Build values the app reads, so the test holds
        // on any build or SDK.
        assertEquals(BuildConfig.VERSION_NAME, info.get("appVersion"));
        assertEquals(android.os.Build.VERSION.SDK_INT, info.get("sdkVersion"));
        assertEquals(android.os.Build.MODEL, info.get("model"));
    }

    @Test
    public void changeLocaleSwitchesTheServiceLanguageAndRebuildsTheNotification() throws Exception {
        AppHost host = new AppHost().launch();
        NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
        // Cancelling the notification first proves that changeLocale posts it again rather than
        // leaving the old one in place.
        notifications.cancel(1001);
        assertEquals(true, host.call("changeLocale", args("locale", "sk")).value);
        DeviceManager service = (DeviceManager) DeviceManager.getInstance();
        // Both the service's resource configuration and the code it reports must switch, not just
        // one of them.
        assertEquals("sk", service.getResources().getConfiguration().locale.getLanguage());
        assertEquals("sk", service.getCurrentLocaleCode());
        Notification notification = serviceNotification(host);
        // The text is compared with the service's own translated string rather than a fixed one,
        // so the test holds whatever the Slovak wording is.
        assertEquals(service.getResourceText(R.string.no_connected_device), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // arguments that are neither a map nor a JSON object answer false
        assertEquals(false, host.call("changeLocale", "sk").value);
    }

    @Test
    public void settingsCallsOpenTheSystemScreens() throws Exception {
        AppHost host = new AppHost().launch();
        // Each settings call answers true and starts an activity. getNextStartedActivity consumes
        // the intent it returns, so the second check sees the second start.
        assertEquals(true, host.call("bluetoothOpenSettings", null).value);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());
        assertEquals(true, host.call("appOpenSettings", null).value);
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The app-details screen must be opened for this package's URI, not just with the right
        // action.
        assertEquals("package:" + host.app.getPackageName(), intent.getDataString());
    }

    @Test
    public void pauseAndResumeReachFlutterAndToggleTheKeepScreenFlag() throws Exception {
        AppHost host = new AppHost().launch();
        // on is passed as the string "1". The flag is then checked with a mask so that other
        // window flags do not matter.
        assertEquals(true, host.call("screenKeepFlagSet", args("on", "1")).value);
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(flags, host.activity.getWindow().getAttributes().flags & flags);
        // Pausing sends appPause with no arguments and clears the keep-screen flag.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.activity);
        assertEquals("", lastSent(host, "appPause"));
        assertEquals(0, host.activity.getWindow().getAttributes().flags & flags);
        // Resuming sends appResume and sets the flag again, so the earlier request survives a
        // pause.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.activity);
        assertEquals("", lastSent(host, "appResume"));
        assertEquals(flags, host.activity.getWindow().getAttributes().flags & flags);
        // Missing arguments answer false.
        assertEquals(false, host.call("screenKeepFlagSet", null).value);
    }

    @Test
    public void unknownActivityResultIsForwardedToFlutter() throws Exception {
        AppHost host = new AppHost().launch();
        // An arbitrary request code with -1, which is RESULT_OK, and no data. The app forwards
        // both to Flutter inside a JSON string, as strings.
        shadowOf(host.activity).callOnActivityResult(5, -1, null);
        JSONObject result = new JSONObject((String) lastSent(host, "activityResult"));
        assertEquals("5", result.getString("operationId"));
        assertEquals("-1", result.getString("resultCode"));
    }

    @Test
    public void callsAnswerFalseWhileTheServiceIsUnboundAndServiceStartBindsAgain() throws Exception {
        AppHost host = new AppHost().launch();
        List<ServiceConnection> connections = shadowOf(host.app).getBoundServiceConnections();
        // Simulates the system dropping the newest binding without any unbind, as happens when the
        // service dies.
        connections.get(connections.size() - 1).onServiceDisconnected(new ComponentName(host.app, DeviceManager.class));
        assertEquals("", lastSent(host, "onServiceDisconnected (unexpectedly unbind)"));
        // While unbound, serviceTest answers false.
        assertEquals(false, host.call("serviceTest", null).value);
        // serviceStart binds again and answers true, after which serviceTest succeeds.
        assertEquals(true, host.call("serviceStart", null).value);
        assertEquals("", lastSent(host, "onServiceConnected (Bind)"));
        assertEquals(true, host.call("serviceTest", null).value);
    }

    @Test
    public void methodNamesTheAppDoesNotKnowAreNotImplemented() throws Exception {
        AppHost host = new AppHost().launch();
        // An empty method name is treated like any other unknown name.
        assertEquals("notImplemented", host.call("noSuchMethod", null).value);
        assertEquals("notImplemented", host.call("", null).value);
    }

    @Test
    public void bluetoothCallsReportAndDriveTheAdapter() throws Exception {
        AppHost host = new AppHost().launch();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off, a non-silent turn-on answers false and asks the user through
        // ACTION_REQUEST_ENABLE for a result. A call with no arguments also answers false.
        shadowOf(adapter).setEnabled(false);
        assertEquals(false, host.call("bluetoothEnabled", null).value);
        assertEquals(false, host.call("bluetoothTurnOn", args("deviceModel", "0", "silent", "0")).value);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals(false, host.call("bluetoothTurnOn", null).value);
        shadowOf(adapter).setEnabled(true);
        assertEquals(true, host.call("bluetoothEnabled", null).value);
        // Once the adapter is on, turn-on answers true without starting anything.
        assertEquals(true, host.call("bluetoothTurnOn", args("deviceModel", "0", "silent", "0")).value);
        // Restart answers false and turns the adapter off at once. Two seconds of looper time
        // later it is on again, so the switch back on is delayed.
        assertEquals(false, host.call("bluetoothRestart", null).value);
        assertFalse(adapter.isEnabled());
        AppHost.idle(Duration.ofSeconds(2));
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void locationStatusAnswersTrueAndSendsTheLocationState() throws Exception {
        AppHost host = new AppHost().launch();
        // The secure LOCATION_MODE setting drives the state. The call itself always answers true,
        // and the state reaches Flutter in a separate locationStatusResponse message.
        Settings.Secure.putInt(host.app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        assertEquals(true, host.call("locationStatus", null).value);
        assertEquals(true, lastSent(host, "locationStatusResponse"));
        Settings.Secure.putInt(host.app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        assertEquals(true, host.call("locationStatus", null).value);
        assertEquals(false, lastSent(host, "locationStatusResponse"));
    }

    @Test
    public void toastDisplayShowsTheMessageAndRefusesAnEmptyOne() throws Exception {
        AppHost host = new AppHost().launch();
        // "long" set to 1 selects LENGTH_LONG.
        assertEquals(true, host.call("toastDisplay", args("message", "Hello", "long", 1)).value);
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // An empty message answers false, and so do arguments that are neither a map nor JSON.
        assertEquals(false, host.call("toastDisplay", args("message", "", "long", 1)).value);
        assertEquals(false, host.call("toastDisplay", "not json").value);
    }

    @Test
    public void notificationTapBringsFlutterForwardOrRestartsFromSplash() throws Exception {
        AppHost host = new AppHost().launch();
        Notification notification = serviceNotification(host);
        // Before any watch connects, the notification shows the app's no-connected-device text.
        assertEquals(host.app.getString(R.string.no_connected_device), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // While MainActivity is alive, a tap brings it back with FLAG_ACTIVITY_REORDER_TO_FRONT
        // instead of creating a new one.
        notification.contentIntent.send();
        AppHost.idle(Duration.ofMillis(10));
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // Once the activity is destroyed, the same tap starts the splash screen, and the final
        // null check shows that exactly one activity was started.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(host.activity);
        notification.contentIntent.send();
        AppHost.idle(Duration.ofMillis(10));
        started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void theApplicationReleasesTheWatchSdkServiceItBound() {
        // No launch happens here. Only the application's own binding is checked, counted relative
        // to whatever connections already existed.
        MyZhBraceletApplication app = (MyZhBraceletApplication) RuntimeEnvironment.getApplication();
        int bound = shadowOf(app).getBoundServiceConnections().size();
        app.openBleService();
        // openBleService adds exactly one binding and closeBleService removes it again, which
        // leaves the count where it started.
        assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());
        app.closeBleService();
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }
}
