/*
 * A test fixture that drives the whole app under Robolectric. launch grants permissions, stores a
 * preference, wires up the two services so binding reaches them, lets the splash screen start
 * MainActivity and keeps the device channel. call and connect then act as Flutter, advancing the
 * main looper until an answer or a deviceConnected message shows up. Reply records what the app
 * answered, and fromJson turns JSON into the value types Flutter's codec delivers.
 */
package sk.evdaro.carneo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import sk.evdaro.carneo.Activities.MainActivity;
import sk.evdaro.carneo.Activities.SplashActivity;
import sk.evdaro.carneo.Helpers.FlutterSharedPreferencesHelper;
import sk.evdaro.carneo.Managers.DeviceManager;

/**
 * Plays Android's and Flutter's part around the app under Robolectric: the user who granted the
 * permissions, the system that creates the services the app starts or binds, and Flutter calling
 * the channel.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a controller so tests can still reach the splash activity and its shadow after
     * launch.
     */
    public ActivityController<SplashActivity> splash;
    public MainActivity activity;
    /**
     * Filled by launch. call and connect both use it, so launch must run before either.
     */
    public MethodChannel channel;

    /** Launches the app from its launcher activity, with every permission it asks for granted. */
    public AppHost launch() throws Exception {
        // Reads every permission the manifest requests, so all of them can be granted up front and
        // no runtime prompt appears.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // Stored before any activity starts, so the launch already finds a value under the
        // location-agreement key.
        FlutterSharedPreferencesHelper.getInstance().setString(app, FlutterSharedPreferencesHelper.LOCATION_AGREEMENT, "20210610");
        // Registered before any activity binds, so each bindService call gets the real service's
        // binder.
        createBoundService(ZhBraceletService.class);
        createBoundService(DeviceManager.class);
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // One second of main-looper time lets the splash screen's posted work run, including the
        // start of the next activity.
        idle(Duration.ofSeconds(1));
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        // MainActivity is built from the intent the splash screen actually started, so it gets the
        // same extras and flags.
        activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The channel name must match the one MainActivity registered. A lookup with any other
        // name gives null, and call would then fail.
        channel = activity.getFlutterView().channels.get("sk.evdaro.carneo/device");
        return this;
    }

    /** Android creates a service the app starts or binds; Robolectric leaves that to the host. */
    private <T extends Service> void createBoundService(Class<T> type) {
        Intent intent = new Intent(app, type);
        // Only create is run. The service is not started, it is just made ready to hand out its
        // binder.
        T service = Robolectric.buildService(type, intent).create().get();
        // From now on, any bindService for this intent receives this service's onBind result.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Flutter calls a method; the reply is what the app answers, once the main thread is idle. */
    public Reply call(String method, Object arguments) {
        // A new Reply per call, so an earlier answer never leaks into this one.
        Reply reply = new Reply();
        channel.call(new MethodCall(method, arguments), reply);
        // Polls up to 20 rounds of 100 ms looper time, because the app may answer from posted work
        // or from another thread. The short real sleep gives background threads time. After the
        // last round the reply comes back unanswered, and its toString shows "(no reply)".
        for (int i = 0; i < 20 && !reply.answered; i++) {
            idle(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        return reply;
    }

    /** The user connects the watch of the model; returns once the app told Flutter it is connected. */
    public void connect(int model) throws InterruptedException {
        // The model number fills the last MAC byte, for example model 10 gives AA:BB:CC:DD:EE:0A,
        // so each model gets its own address.
        String mac = String.format("AA:BB:CC:DD:EE:%02X", model);
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("deviceModel", model);
        arguments.put("macAddress", mac);
        call("deviceConnect", arguments);
        // Up to 150 rounds of 100 ms looper time, about 15 seconds of simulated time, before the
        // assertion fails.
        for (int i = 0; i < 150; i++) {
            // The list is locked while it is scanned, because the app may append to it from
            // another thread during the scan.
            synchronized (channel.sentToFlutter) {
                for (MethodCall sent : channel.sentToFlutter) {
                    // Matching the address in the arguments' text means a connection for a
                    // different model does not count.
                    if (sent.method.equals("deviceConnected") && String.valueOf(sent.arguments).contains(mac)) return;
                }
            }
            idle(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        throw new AssertionError("no deviceConnected for " + mac);
    }

    public static class Reply implements MethodChannel.Result {
        /**
         * volatile because the answer may be set on another thread while call is polling it.
         */
        public volatile boolean answered;
        public Object value;

        @Override
        public void success(Object result) {
            value = result;
            answered = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // Errors become a string such as "error 3: msg", so tests can compare them like any
            // other value.
            value = "error " + errorCode + ": " + errorMessage;
            answered = true;
        }

        @Override
        public void notImplemented() {
            // A fixed string lets tests tell an unknown method apart from a real answer.
            value = "notImplemented";
            answered = true;
        }

        @Override
        public String toString() {
            // Separates "never answered" from an answer that was null.
            return answered ? String.valueOf(value) : "(no reply)";
        }
    }

    /** Flutter's codec hands maps, lists and numbers to the app. */
    public static Object fromJson(Object value) throws Exception {
        // Objects and arrays are converted recursively, so nested JSON becomes nested maps and
        // lists.
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(fromJson(((JSONArray) value).get(i)));
            }
            return list;
        }
        // JSON parsing yields Long for integers. Those that fit an int become Integer, as
        // Flutter's codec gives for 32-bit numbers: 5L becomes 5, while 2^40 stays a Long.
        if (value instanceof Long && (Long) value == ((Long) value).intValue()) {
            return ((Long) value).intValue();
        }
        // JSONObject.NULL becomes a real null. Strings, booleans and doubles pass through
        // unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
