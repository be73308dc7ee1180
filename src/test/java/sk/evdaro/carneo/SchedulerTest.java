/*
 * Drives the app through its Flutter method channel via AppHost and checks the results in four
 * places: Robolectric's shadow AlarmManager and NotificationManager, the reminder list persisted
 * by AlarmClockList, and the schedules WristbandManager records. Every test starts from a freshly
 * launched host whose serviceStart call answered true. The reminder helpers fix everything except
 * user, switch, time and title, so each test varies only what it checks. Expected trigger times
 * come from at(), which works in the local time zone. Band tests connect first and set the static
 * extSchedule flag, which closeBand resets so no test inherits another's band state.
 */
package sk.evdaro.carneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandSchedule;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;
import sk.evdaro.carneo.Managers.Receivers.BootReceiver;
import sk.evdaro.carneo.Managers.Receivers.DeviceAlarmReceiver;
import sk.evdaro.carneo.Managers.Types.AlarmClockData;
import sk.evdaro.carneo.Managers.Types.AlarmClockList;
import sk.evdaro.carneo.Managers.Types.AlarmClockScaleData;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.ScaleModel;

/** Reminder alarms (schedule, fire, boot re-arm) and the band's scheduler tasks, as Flutter calls them. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    /**
     * One hour in milliseconds; the boot test backdates a stored scale reminder by 25 of them so
     * that it lies in the past.
     */
    private static final long HOUR = 60L * 60L * 1000L;
    private AppHost host;
    private AlarmManager alarms;

    /**
     * The alarm service is taken from the same application the host launched, so shadowOf(alarms)
     * sees the alarms the app set.
     */
    @Before
    public void start() throws Exception {
        host = new AppHost().launch();
        assertEquals(true, host.call("serviceStart", null).value);
        alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void closeBand() {
        WristbandManager band = WristbandApplication.getWristbandManager();
        if (band != null) {
            band.close();
        }
        // The flag is static on WristbandManager, so without this reset a test that enabled
        // extended schedules would change the next test's answers.
        WristbandManager.watch.version.extSchedule = false;
    }

    /**
     * Reads the varargs as key, value, key, value: args("a", 1, "b", 2) gives {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException on the missing value, a non-String key throws
     * ClassCastException, and a repeated key keeps its last value.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void schedulerAccessAnswersWhetherTheAppMayScheduleExactAlarms() {
        // The answer follows the shadow's static flag at each toggle.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        assertEquals(false, host.call("schedulerAccessTestPermission", null).value);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        assertEquals(true, host.call("schedulerAccessTestPermission", null).value);
    }

    /**
     * Schedules a device-sync reminder for the GEAR model with operation id 1 and returns the raw
     * channel answer; the fixed message "Time to sync" is what the fired notification must show as
     * its text.
     */
    private Object deviceAlarm(int user, int enabled, int hour, int minute, String title) {
        return host.call("scheduleDeviceAlarm", args("operationId", 1, "userProfileId", user,
                "deviceModel", DeviceModel.GEAR.ordinal(), "enabled", enabled, "hour", hour, "minute", minute,
                "title", title, "message", "Time to sync")).value;
    }

    /**
     * Schedules a VITAL_PLUS scale reminder with operation id 2; the interval counts days ahead,
     * as the clamp test's 45 turning into 30 days shows, and the title rather than this message
     * ends up as the notification text.
     */
    private Object scaleAlarm(int user, int interval, int hour, int minute, String title) {
        return host.call("scheduleScaleAlarm", args("operationId", 2, "userProfileId", user,
                "scaleModel", ScaleModel.VITAL_PLUS.ordinal(), "interval", interval, "hour", hour, "minute", minute,
                "title", title, "message", "Step on the scale")).value;
    }

    /**
     * Today moved by the given days, then set to hour:minute with seconds and milliseconds
     * cleared; at(3, 23, 35) is three days from now at 23:35:00.000.
     */
    private static long at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Reads the saved list through a new AlarmClockList so the check sees what was persisted;
     * getAlarms answers null once a category has no entries, which the cancel checks rely on.
     */
    private AlarmClockData[] stored(AlarmClockList.Category category) {
        AlarmClockList list = new AlarmClockList();
        list.open(host.app);
        return list.getAlarms(category);
    }

    /**
     * Device reminders go three days ahead; hour 25 is clamped to 23 and minute 37 lands on 35.
     */
    @Test
    public void deviceAlarmIsSetThreeDaysAheadClampedAndRoundedThenCancelled() {
        assertEquals(true, deviceAlarm(7, 1, 25, 37, "Sync"));

        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(at(3, 23, 35), alarm.getTriggerAtMs());
        // The saved intent targets DeviceAlarmReceiver explicitly and carries the user id, and the
        // stored entry keeps the same user.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DeviceAlarmReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("userId", 0));
        assertEquals(7, stored(AlarmClockList.Category.deviceSynchronization)[0].getUserId());
        // Scheduling also enables BootReceiver, which is what lets the boot broadcast in
        // bootReArmsStoredAlarmsAndSkipsOutdatedOnes reach it.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, host.app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(host.app, BootReceiver.class)));

        // An empty title cancels like a disabled reminder does.
        assertEquals(true, deviceAlarm(7, 1, 8, 0, ""));
        // Cancelling removes both the system alarm and the stored entry.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertNull(stored(AlarmClockList.Category.deviceSynchronization));
    }

    @Test
    public void scaleAlarmClampsIntervalRoundsToTenRefusesEmptyTextAndCancelsOnZero() {
        // Interval 45 is clamped to 30 days, and minute 59 goes down to 50.
        assertEquals(true, scaleAlarm(4, 45, 6, 59, "Weigh"));
        assertEquals(at(30, 6, 50), shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        // An empty text is refused and leaves the reminder in place.
        assertEquals(false, scaleAlarm(4, 1, 6, 0, ""));
        assertEquals(at(30, 6, 50), shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        // Interval 0 cancels even with a title present.
        assertEquals(true, scaleAlarm(4, 0, 6, 0, "Weigh"));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertNull(stored(AlarmClockList.Category.scaleMeasurement));
    }

    @Test
    public void firedAlarmsShowTheirNotificationAndDropOnlyTheirEntry() {
        deviceAlarm(7, 1, 9, 0, "Sync");
        scaleAlarm(7, 2, 9, 0, "Weigh");
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Both reminders are at 09:00, the scale one two days ahead and the device one three, so
        // peekNextScheduledAlarm would pick the scale one; the loop therefore fires the device
        // alarm by its receiver class.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(DeviceAlarmReceiver.class.getName())) {
                shadowOf(alarms).fireAlarm(alarm);
            }
        }
        // Idling the main looper lets the receiver's work, the notification included, finish
        // before the checks.
        AppHost.idle(Duration.ofMillis(100));
        Notification device = shadowOf(notifications).getNotification(1003007);
        assertEquals("Time to sync", device.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Firing one category removes only its own entry; the scale entry is still stored.
        assertNull(stored(AlarmClockList.Category.deviceSynchronization));
        assertEquals(1, stored(AlarmClockList.Category.scaleMeasurement).length);

        // The scale alarm, two days ahead, is the earliest one left, so the peek returns it.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        AppHost.idle(Duration.ofMillis(100));
        // The scale reminder shows its title as the text, under one id for every user.
        assertEquals("Weigh", shadowOf(notifications).getNotification(1002).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(stored(AlarmClockList.Category.scaleMeasurement));
    }

    @Test
    public void bootReArmsStoredAlarmsAndSkipsOutdatedOnes() {
        // One reminder goes through the app and is set; the scale one is written straight to
        // storage with a time 25 hours past, so only storage knows it.
        deviceAlarm(7, 1, 9, 0, "Sync");
        AlarmClockList list = new AlarmClockList();
        list.open(host.app);
        list.setUserData(AlarmClockList.Category.scaleMeasurement, 4,
                new AlarmClockScaleData(System.currentTimeMillis() - 25 * HOUR, 4, ScaleModel.VITAL_PLUS, "Weigh", "m"));
        list.save(host.app);

        // Clearing the shadow's alarms empties the schedule, so anything set afterwards comes from
        // the boot receiver.
        ShadowAlarmManager.reset();
        // setPackage limits the boot broadcast to this app's receivers.
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(host.app.getPackageName()));
        AppHost.idle(Duration.ofMillis(100));

        List<ScheduledAlarm> armed = shadowOf(alarms).getScheduledAlarms();
        // Only the device reminder comes back, at its stored time; the past scale entry is not
        // re-armed.
        assertEquals(1, armed.size());
        assertEquals(at(3, 9, 0), armed.get(0).getTriggerAtMs());
        Intent intent = shadowOf(armed.get(0).operation).getSavedIntent();
        // The re-armed intent is rebuilt from stored data, with the receiver's action and the
        // stored title.
        assertEquals(DeviceAlarmReceiver.INTENT_RECEIVER_NAME, intent.getAction());
        assertEquals("Sync", intent.getStringExtra("title"));
    }

    /**
     * Sets the static flag before connecting so the band's version already reports it, then idles
     * so the connection callbacks run.
     */
    private static void connectBand(boolean extSchedule) {
        WristbandManager.watch.version.extSchedule = extSchedule;
        WristbandApplication.getWristbandManager().connect("AA:BB:CC:DD:EE:01", "1", true, true, 30, 180, 80f);
        AppHost.idle(Duration.ofMillis(100));
    }

    @Test
    public void schedulerConfigNeedsExtendedSchedulesAndReachesTheBand() {
        Map<String, Object> config = args("operationId", 8, "deviceModel", DeviceModel.TIK_TOK_2ND_GEN.ordinal(), "enableTurnOnOff", 1);
        connectBand(false);
        // Without extended schedules the config is refused; turning the flag on while connected is
        // enough for the next call, with no reconnect.
        assertEquals(false, host.call("schedulerConfig", config).value);
        WristbandManager.watch.version.extSchedule = true;
        assertEquals(true, host.call("schedulerConfig", config).value);
        AppHost.idle(Duration.ofMillis(100));
        // Exactly one log line shows that the refused call never reached the band.
        assertEquals(1, ShadowLog.getLogsForTag("watch").stream().filter(l -> l.msg.equals("setAllowWristbandChangeSchedule true")).count());
        assertTrue(host.channel.sentToFlutter.stream().noneMatch(c -> c.method.equals("writeError")));
    }

    @Test
    public void schedulerTasksReachTheBandWithWeekdayBitsAndOneOffDate() {
        int model = DeviceModel.TIK_TOK_2ND_GEN.ordinal();
        // Task a repeats on Monday, Wednesday and Friday and has a padded name; task b has no
        // weekday set and a blank name, so only its fireDate places it.
        Map<String, Object> tasks = args(
                "a", args("enabled", 1, "mode", 0, "name", "  Gym ", "hour", 18, "minute", 30,
                        "monday", 1, "wednesday", 1, "friday", 1, "fireDate", "2030-03-05"),
                "b", args("enabled", 1, "mode", 0, "name", " ", "hour", 7, "minute", 0, "fireDate", "2030-03-05"));
        // Not connected: a writeError event and false.
        assertEquals(false, host.call("schedulerTasksUpdate", args("operationId", 5, "deviceModel", model, "tasks", tasks)).value);

        connectBand(true);
        assertEquals(true, host.call("schedulerTasksUpdate", args("operationId", 6, "deviceModel", model, "tasks", tasks)).value);
        AppHost.idle(Duration.ofMillis(100));

        // WristbandManager.schedules holds what the band received, in the order it was sent.
        WristbandSchedule weekly = WristbandManager.schedules.get(0);
        // Spaces around the name are trimmed.
        assertEquals("Gym", weekly.getLabel());
        // Weekday bits start with Monday at bit 0: Monday 1, Wednesday 4 and Friday 16 sum to 21,
        // which is 0b0010101.
        assertEquals(0b0010101, weekly.getRepeat());
        // A repeating task ignores the date.
        assertEquals(0, weekly.getYear());
        WristbandSchedule once = WristbandManager.schedules.get(1);
        // A name of only spaces is sent as it came rather than trimmed to empty.
        assertEquals(" ", once.getLabel());
        // The second task carries schedule id 1.
        assertEquals(1, once.getScheduleId());
        assertEquals(2030, once.getYear());
        // March arrives as 2 because the month is zero-based, like Calendar's.
        assertEquals(2, once.getMonth());
        assertEquals(5, once.getDay());
        List<MethodCall> sent = host.channel.sentToFlutter;
        // Answers to Flutter carry the bare operation id as their arguments, so each call's reply
        // is found by its id: 5 got writeError and 6 got schedulerTasksUpdated.
        assertEquals("writeError", sent.stream().filter(c -> Integer.valueOf(5).equals(c.arguments)).findFirst().get().method);
        assertEquals("schedulerTasksUpdated", sent.stream().filter(c -> Integer.valueOf(6).equals(c.arguments)).findFirst().get().method);

        // GEAR has no task support, so the channel answers notImplemented even while a band is
        // connected.
        assertEquals("notImplemented", host.call("schedulerTasksUpdate", args("operationId", 7, "deviceModel", DeviceModel.GEAR.ordinal(), "tasks", tasks)).value);
    }
}
