/*
 * Drives the Google Fit calls through AppHost the way Flutter sends them, and checks what reaches
 * Flutter and what lands in the static Fitness.saved list. Sign-in is the static
 * GoogleSignIn.signedIn flag, so each test sets it before calling, and both the flag and the saved
 * list are reset around every test. Saves started through the channel run on their own thread and
 * report back as googleFitStatus events, which status() polls for. The utility save methods are
 * called directly and checked as soon as they return. Saved requests are read back through their
 * string form, and fieldValues and millis pull out the numbers to compare.
 */
package sk.evdaro.carneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import sk.evdaro.carneo.Managers.Types.Carneo.CarneoBloodPressureList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoHeartRateList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoWeightList;
import sk.evdaro.carneo.Utils.GoogleFitUtils;

/** Google Fit through the Play services stand-in, as Flutter calls it. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitTest {
    private AppHost host;

    /**
     * The sign-in flag and saved list are static and outlive a single test, so they are cleared
     * before the app starts; serviceStart must answer true, so every test begins with the service
     * running.
     */
    @Before
    public void start() throws Exception {
        GoogleSignIn.signedIn = false;
        Fitness.saved.clear();
        host = new AppHost().launch();
        assertEquals(true, host.call("serviceStart", null).value);
    }

    @After
    public void signOut() {
        GoogleSignIn.signedIn = false;
        Fitness.saved.clear();
    }

    /**
     * Builds a map from alternating key, value arguments; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its later value.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Runs the main looper for 100 ms of its time first, so posted messages reach the channel,
     * then returns the arguments of every message of that method in the order sent, including
     * those from earlier calls in the same test.
     */
    private List<Object> sent(String method) {
        AppHost.idle(Duration.ofMillis(100));
        return host.channel.sentToFlutter.stream().filter(c -> c.method.equals(method)).map(c -> c.arguments).collect(Collectors.toList());
    }

    /** Saving runs on its own thread; its outcome reaches Flutter as a googleFitStatus event. */
    private JSONObject status(Map<String, Object> data) throws Exception {
        // The call itself must answer true at once; the outcome of the save only comes later.
        assertEquals(true, host.call("googleFitSaveData", args("operationId", 3, "deviceId", 9, "data", data)).value);
        // Polls up to 100 times, each round idling the looper and then sleeping 20 ms of real
        // time, so the save thread gets roughly two seconds to report.
        for (int i = 0; i < 100 && sent("googleFitStatus").isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Only the first status is read; if none arrived, get(0) throws IndexOutOfBoundsException
        // and the test fails there.
        return new JSONObject((String) sent("googleFitStatus").get(0));
    }

    /**
     * Turns "2024-05-01 10:00:00" into epoch milliseconds by swapping the space for a T and
     * reading it in the system default zone, so expected instants depend on the zone the tests run
     * in.
     */
    private static long millis(String localDateTime) {
        return LocalDateTime.parse(localDateTime.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Collects, in order, every number written as field=value in the request's string form; only
     * digits and dots are taken, so "distance=4000.0" yields "4000.0" and a minus sign would be
     * left out.
     */
    private static List<String> fieldValues(Object request, String field) {
        Matcher m = Pattern.compile(field + "=([0-9.]+)").matcher(String.valueOf(request));
        List<String> values = new ArrayList<>();
        while (m.find()) {
            values.add(m.group(1));
        }
        return values;
    }

    @Test
    public void connectAsksForSignInAndItsResultReachesFlutter() {
        // Signed out, the availability check answers false, while connect still answers true and
        // launches the sign-in screen for a result.
        assertEquals(false, host.call("googleFitTestAvailability", args("verbose", 1)).value);
        assertEquals(true, host.call("googleFitConnect", args("userId", "u1")).value);
        IntentForResult signIn = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(GoogleFitUtils.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE, signIn.requestCode);

        // The same sign-in intent is answered twice: a cancel must give exactly one
        // googleFitConnectionFailed, and an OK exactly one googleFitConnected.
        shadowOf(host.activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, sent("googleFitConnectionFailed").size());
        shadowOf(host.activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        assertEquals(1, sent("googleFitConnected").size());

        // Signed in with every permission: available, and connect answers at once.
        GoogleSignIn.signedIn = true;
        assertEquals(true, host.call("googleFitTestAvailability", args("verbose", 0)).value);
        assertEquals(true, host.call("googleFitConnect", args("userId", "u1")).value);
        assertEquals(2, sent("googleFitConnected").size());
    }

    @Test
    public void activityRecognitionResultReachesFlutter() {
        // Before any denial the call grants straight away, sending one googleFitPermissionsGrant.
        assertEquals(true, host.call("googleFitPermissions", null).value);
        assertEquals(1, sent("googleFitPermissionsGrant").size());

        // Once activity recognition is denied, the call asks for it with the Google Fit request
        // code, and the answer arrives through onRequestPermissionsResult.
        shadowOf(host.app).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        assertEquals(true, host.call("googleFitPermissions", null).value);
        assertEquals(GoogleFitUtils.GOOGLE_FIT_ACTIVITY_RECOGNITION_REQUEST_CODE, shadowOf(host.activity).getLastRequestedPermission().requestCode);
        String[] permission = {Manifest.permission.ACTIVITY_RECOGNITION};
        host.activity.onRequestPermissionsResult(GoogleFitUtils.GOOGLE_FIT_ACTIVITY_RECOGNITION_REQUEST_CODE, permission, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial sends googleFitPermissionsReject with false as its only argument; the later
        // grant adds a second grant event to the first.
        assertEquals(Arrays.asList(false), sent("googleFitPermissionsReject"));
        host.activity.onRequestPermissionsResult(GoogleFitUtils.GOOGLE_FIT_ACTIVITY_RECOGNITION_REQUEST_CODE, permission, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(2, sent("googleFitPermissionsGrant").size());
    }

    @Test
    public void disconnectReportsDisconnectedSignedInOrOut() {
        // Disconnect answers true and reports googleFitDisconnected both while signed out and,
        // after the flag is set, while signed in.
        assertEquals(true, host.call("googleFitDisconnect", args("userId", "u1")).value);
        GoogleSignIn.signedIn = true;
        assertEquals(true, host.call("googleFitDisconnect", args("userId", "u1")).value);
        assertEquals(2, sent("googleFitDisconnected").size());
        assertEquals(true, host.call("googleFitTest", null).value);
    }

    @Test
    public void stepsBecomeDistanceAndStepSetsCappedAtTenStepsPerSecond() throws Exception {
        GoogleSignIn.signedIn = true;
        // Record 2 comes 15 minutes after record 1, and that gap is what the step cap below is
        // measured over.
        List<Object> steps = new ArrayList<>(Arrays.asList(
                args("id", 1, "steps", 5000, "distance", 4000, "createdAt", "2024-05-01 10:00:00"),
                args("id", 2, "steps", 20000, "distance", 80, "createdAt", "2024-05-01 10:15:00")));
        // Calories are passed alongside steps, so the count of two saved requests shows they are
        // skipped.
        JSONObject status = status(args("steps", steps, "calories", new ArrayList<>(Arrays.asList(args("id", 5, "calories", 10))),
                "dataDurationType", 1, "dataDuration", 15));
        assertEquals("1", status.getString("type"));
        assertEquals("step", status.getString("dataSet"));
        assertEquals("[1,2]", status.getJSONArray("ids").toString());

        // Only the first non-empty list is saved: distance, then steps, and no calories.
        assertEquals(2, Fitness.saved.size());
        // Distances go through unchanged as decimals, even the 80 that sits beside 20000 steps.
        assertEquals(Arrays.asList("4000.0", "80.0"), fieldValues(Fitness.saved.get(0), "distance"));
        // Each point spans back to the previous record (15 min, at most 8999 steps).
        assertEquals(Arrays.asList("5000", "8999"), fieldValues(Fitness.saved.get(1), "steps"));
        long first = millis("2024-05-01 10:00:00");
        // The first record has no earlier one and reaches back 899,999 ms, one millisecond short
        // of 15 minutes, so the request's range runs from first − 899,999 to the 10:15 record.
        assertTrue(String.valueOf(Fitness.saved.get(1)).startsWith((first - 899_999) + ".." + millis("2024-05-01 10:15:00")));
    }

    @Test
    public void savingSignedOutOrWithNothingToSaveIsAWarningOrFalse() throws Exception {
        // An empty data map answers false at once, before any save thread starts.
        assertEquals(false, host.call("googleFitSaveData", args("operationId", 3, "deviceId", 9, "data", args())).value);
        // Signed out, the heart-rate save is still accepted by the call, and its refusal arrives
        // only as the status.
        JSONObject status = status(args("heartRates", new ArrayList<>(Arrays.asList(args("id", 1, "heartRate", 70, "createdAt", "2024-05-01 10:00:00")))));
        // The refused save is a warning (type 2), with no data set named.
        assertEquals("2", status.getString("type"));
        assertEquals("", status.getString("dataSet"));
        assertTrue(Fitness.saved.isEmpty());
    }

    @Test
    public void sleepBecomesASessionWithStagesStretchedOverTheNight() throws Exception {
        GoogleSignIn.signedIn = true;
        JSONObject status = status(args("sleeps", new ArrayList<>(Arrays.asList(args("id", 4, "name", "Night",
                "lightMinutes", 240, "deepMinutes", 120, "remMinutes", 60, "sleepLine", "9010829",
                "sleepFrom", "2024-05-01 22:00:00", "sleepTo", "2024-05-02 06:00:00", "createdAt", "2024-05-02 06:00:00")))));
        assertEquals("sleep", status.getString("dataSet"));
        // The session is the first saved request; its string form starts with the session name and
        // lists each stage as start..end {sleep ...}.
        String session = String.valueOf(Fitness.saved.get(0));
        long from = millis("2024-05-01 22:00:00");
        assertTrue(session, session.startsWith("sleep \"Night\""));
        assertEquals(Arrays.asList("4", "5", "4", "6", "1"), fieldValues(session, "sleep_segment_type"));
        // Light and deep take two hours each, REM and awake one hour each, ending exactly at sleepTo.
        assertTrue(session, session.contains(from + ".." + (from + 7_200_000 - 1) + " {sleep"));
        // Worked times: three two-hour segments and one one-hour segment make 7 h, or 25,200,000
        // ms, so the last segment starts there and ends at 06:00; each segment ends one
        // millisecond before the next one starts, as 7,200,000 − 1 shows.
        assertTrue(session, session.contains((from + 25_200_000) + ".." + millis("2024-05-02 06:00:00") + " {sleep"));
    }

    @Test
    public void measurementsOutOfRangeOrBefore2010AreDroppedAndNothingLeftIsNoData() {
        GoogleSignIn.signedIn = true;
        // Called directly on the activity, the utility returns its result code, and the save is
        // already in Fitness.saved when it returns; both callbacks are ignored. Of the four heart
        // rates only 70 survives: 80 is dated 2009, 0 is below the range and 1001 is above it.
        int saved = GoogleFitUtils.saveHeartRates(host.activity, new CarneoHeartRateList(new ArrayList<>(Arrays.asList(
                args("id", 1, "heartRate", 80, "createdAt", "2009-12-31 10:00:00"),
                args("id", 2, "heartRate", 70, "createdAt", "2024-05-01 10:00:00"),
                args("id", 3, "heartRate", 0, "createdAt", "2024-05-01 10:05:00"),
                args("id", 4, "heartRate", 1001, "createdAt", "2024-05-01 10:10:00")))), r -> { }, e -> { });
        assertEquals(GoogleFitUtils.GOOGLE_FIT_RESULT_OK, saved);
        assertEquals(Arrays.asList("70.0"), fieldValues(Fitness.saved.get(0), "bpm"));

        // This is the second saved request, and only 120/80 is kept: in 80 over 120 the systolic
        // is below the diastolic, and 501 is out of range.
        GoogleFitUtils.saveBloodPressures(host.activity, new CarneoBloodPressureList(new ArrayList<>(Arrays.asList(
                args("id", 1, "systolic", 120, "diastolic", 80, "createdAt", "2024-05-01 10:00:00"),
                args("id", 2, "systolic", 80, "diastolic", 120, "createdAt", "2024-05-01 10:05:00"),
                args("id", 3, "systolic", 501, "diastolic", 80, "createdAt", "2024-05-01 10:10:00")))), r -> { }, e -> { });
        assertEquals(Arrays.asList("120.0"), fieldValues(Fitness.saved.get(1), "blood_pressure_systolic"));

        // A weight of 1000.5 is dropped, so nothing is saved, the call returns NO_SAVED_DATA, and
        // the saved list stays at the two requests above.
        assertEquals(GoogleFitUtils.GOOGLE_FIT_RESULT_NO_SAVED_DATA, GoogleFitUtils.saveWeights(host.activity, new CarneoWeightList(
                new ArrayList<>(Arrays.asList(args("id", 1, "weight", 1000.5, "createdAt", "2024-05-01 10:00:00")))), r -> { }, e -> { }));
        assertEquals(2, Fitness.saved.size());
    }
}
