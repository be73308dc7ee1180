/*
 * Calls the method channel as Flutter would for female status, stopwatch, countdown, low power,
 * battery level and the contact picker. It then checks the command lines the watch logs and the
 * events sent to Flutter. ChannelTestBase launches a fresh host for each test and clears the log
 * before each call. watch() therefore shows only the latest call's commands, while events()
 * returns everything of one name sent since launch. The picker's result is played back through
 * Robolectric's activity shadow, with the number read from the Contacts provider defined here.
 */
package sk.evdaro.carneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.model.datas.BatteryData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;

/** Female status, timers, battery and the contact picker as Flutter calls them (U7). */
@RunWith(RobolectricTestRunner.class)
public class FemaleTimerContactChannelTest extends ChannelTestBase {

    @After
    public void clear() {
        // The battery reading is a static field, so it is cleared after each test to keep a level
        // from reaching the next one.
        VPOperateManager.battery = null;
    }

    @Test
    public void femaleStatusReachesTheWatch() throws Exception {
        // Links model U7 first so the setting calls have a watch to write to.
        host.connect(U7);
        // periodInterval 5 and cycleInterval 28 reach the watch as menesLength and menesInterval.
        // The start string is split into year 2024, month 1 and day 2.
        assertEquals(true, call("femaleSetStatus", m("operationId", 1, "deviceModel", U7, "enabled", 1, "femaleStatus", 0,
                "cycleInterval", 28, "periodInterval", 5, "menstruationStart", "2024-01-02")));
        assertTrue(watch(), watch().contains("settingWomenState [{\"status\":\"MENES\",\"menesLength\":5,\"menesInterval\":28,\"menesStart\":{\"year\":2024,\"month\":1,\"day\":2,"));

        // pregnancy without a known start: the start is taken as nine months before the birth
        assertEquals(true, call("femaleSetStatus", m("operationId", 2, "deviceModel", U7, "enabled", 1, "femaleStatus", 2,
                "expectedBirthOfChild", "2030-07-15")));
        assertTrue(watch(), watch().contains("\"status\":\"PREING\""));
        assertTrue(watch(), watch().contains("{\"year\":2029,\"month\":10,\"day\":1,"));

        // menstruation without its start date writes nothing and reports a write error
        call("femaleSetStatus", m("operationId", 3, "deviceModel", U7, "enabled", 1, "femaleStatus", 0));
        assertEquals("", watch());
        assertEquals(List.of(3), events("writeError"));
    }

    @Test
    public void timersReachTheWatch() throws Exception {
        host.connect(U7);
        // enabled 1 reaches the watch as secondsWatch SUPPORT_OPEN.
        assertEquals(true, call("stopwatchSet", m("operationId", 4, "deviceModel", U7, "enabled", 1)));
        assertTrue(watch(), watch().contains("\"secondsWatch\":\"SUPPORT_OPEN\""));

        // starting sends the shown setting first, then the running one
        assertEquals(true, call("countdownSet", m("operationId", 5, "deviceModel", U7, "display", 1, "seconds", 90, "start", 1)));
        assertEquals("veepoo settingCountDown [{\"seconds\":90,\"display\":true,\"isStop\":true}]\n"
                + "veepoo settingCountDown [{\"seconds\":90,\"display\":false,\"isStop\":false}]", watch());
        // stopping sends one command with the display flag; zero seconds is raised to one
        assertEquals(true, call("countdownSet", m("operationId", 6, "deviceModel", U7, "display", 1, "seconds", 0, "start", 0)));
        assertTrue(watch(), watch().startsWith("veepoo settingCountDown [{\"seconds\":1,\"display\":true,\"isStop\":true}]"));
        // Negative seconds are refused outright: the reply is false and nothing is written,
        // whereas zero is raised to one.
        assertEquals(false, call("countdownSet", m("operationId", 7, "deviceModel", U7, "seconds", -1, "start", 1)));
        assertEquals("", watch());
    }

    @Test
    public void batteryLevelTheWatchReportsReachesFlutter() throws Exception {
        host.connect(U7);
        // The watch answers readBattery with level 3, and Flutter receives 75 (3 × 25).
        VPOperateManager.battery = new BatteryData(3);
        assertEquals(true, call("batteryStatus", m("deviceModel", U7)));
        assertTrue(watch(), watch().contains("readBattery"));
        assertEquals(List.of(75), events("batteryStatusResponse"));
    }

    @Test
    public void gearPlatinumLowPowerReachesTheVeepooWatch() throws Exception {
        // Model 8 takes the Veepoo path for lowPowerSet, and enabled 1 becomes settingLowpower
        // true. The same call for U7 replies false.
        host.connect(8);
        assertEquals(true, call("lowPowerSet", m("operationId", 8, "deviceModel", 8, "enabled", 1)));
        assertEquals("veepoo settingLowpower [true]", watch());
        assertEquals(false, call("lowPowerSet", m("operationId", 9, "deviceModel", U7, "enabled", 1)));
    }

    /** The phone's contacts as the picker's result URI reads them. */
    public static class Contacts extends ContentProvider {
        /**
         * The rows are static and shared by every provider instance, so the test sets them before
         * each picker result is read.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and order, and returns every row under four fixed
         * columns, with data1 holding the number.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "contact_id", "display_name", "data1"});
            rows.forEach(cursor::addRow);
            return cursor;
        }
        /**
         * The write and type operations return null or zero and change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactPickerResultComesBackAsContactResult() {
        // Registers Contacts for the com.android.contacts authority, so the result URI below is
        // answered by its query.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        ShadowActivity activity = shadowOf(host.activity);
        // The same result URI is used for both OK results; its trailing 1 is not matched against
        // the rows, since query returns all of them.
        Intent data = new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/1"));

        assertEquals(true, call("contactSelect", m("deviceModel", U7)));
        // contactSelect starts an ACTION_PICK activity for a result, which the shadow records
        // instead of launching.
        Intent picker = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // A cancelled result with no data comes back as cancelled "1".
        activity.receiveResult(picker, Activity.RESULT_CANCELED, null);
        AppHost.idle(Duration.ofMillis(100));
        // events() gathers every contactResult since launch, so each round reads the next index:
        // 0, then 1, then 2.
        assertEquals("{\"cancelled\":\"1\"}", events("contactResult").get(0));

        Contacts.rows.clear();
        // A display name of only spaces makes the contact come back as invalid "1".
        Contacts.rows.add(new Object[] {"5", "7", "  ", "+421 (900) 123-456"});
        call("contactSelect", m("deviceModel", U7));
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        AppHost.idle(Duration.ofMillis(100));
        assertEquals("{\"invalid\":\"1\"}", events("contactResult").get(1));

        // With a name present, the number is sent without brackets or dashes: +421 (900) 123-456
        // becomes +421 900 123456.
        Contacts.rows.set(0, new Object[] {"5", "7", "Jana", "+421 (900) 123-456"});
        call("contactSelect", m("deviceModel", U7));
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        AppHost.idle(Duration.ofMillis(100));
        String contact = (String) events("contactResult").get(2);
        assertTrue(contact, contact.contains("Jana") && contact.contains("+421 900 123456"));
    }
}
