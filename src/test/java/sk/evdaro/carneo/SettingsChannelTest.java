/*
 * Calls the alarm, reminder, notification, bulk-settings and profile methods on the Flutter
 * channel through ChannelTestBase's host and helpers. It then compares the watch-side call log
 * from watch() and the events sent back to Flutter, read with events(name). Most tests connect the
 * U7 watch first, while the refusal test connects nothing and models 2 and 6 show how other
 * families answer.
 */
package sk.evdaro.carneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;

/** Alarms and watch settings as Flutter calls them, on the Veepoo family (U7). */
@RunWith(RobolectricTestRunner.class)
public class SettingsChannelTest extends ChannelTestBase {

    /**
     * On add, alarm id 1 from Flutter reaches the watch as 0, while the alarmAdded event reports
     * "1" and the operation id, both as strings.
     */
    @Test
    public void alarmsAreAddedChangedAndDeletedOnTheWatch() throws Exception {
        host.connect(U7);
        assertEquals(true, call("alarmAdd", m("operationId", 1, "deviceModel", U7, "alarmId", 1, "enabled", 1,
                "hour", 7, "minute", 30, "monday", 1, "sunday", 1)));
        assertTrue(watch(), watch().contains("addAlarm2 [{\"alarmId\":0,\"isOpen\":true,\"alarmHour\":7,\"alarmMinute\":30,\"scene\":0,\"repeatStatus\":\"1000001\",\"unRepeatDate\":\"0000-00-00\"}]"));
        assertEquals("{\"alarmId\":\"1\",\"operationId\":\"1\"}", events("alarmAdded").get(0));

        // a one-time alarm carries its date and no repeat days
        call("alarmAdd", m("operationId", 2, "deviceModel", U7, "enabled", 1, "hour", 6, "minute", 0, "friday", 1, "fireDate", "2030-03-04"));
        assertTrue(watch(), watch().contains("\"repeatStatus\":\"0000000\",\"unRepeatDate\":\"2030-03-04\""));
        assertEquals("{\"alarmId\":\"2\",\"operationId\":\"2\"}", events("alarmAdded").get(1));

        // A change sends the id unchanged (1 stays 1), enabled 0 becomes isOpen false and tuesday
        // alone sets the next-to-last repeat digit; the changed and deleted events carry only the
        // operation id.
        assertEquals(true, call("alarmChange", m("operationId", 3, "deviceModel", U7, "alarmId", 1, "enabled", 0,
                "hour", 8, "minute", 5, "tuesday", 1)));
        assertTrue(watch(), watch().contains("modifyAlarm2 [{\"alarmId\":1,\"isOpen\":false,\"alarmHour\":8,\"alarmMinute\":5,\"scene\":0,\"repeatStatus\":\"0000010\""));
        assertEquals(List.of(3), events("alarmChanged"));

        assertEquals(true, call("alarmDelete", m("operationId", 4, "deviceModel", U7, "alarmId", 1)));
        assertTrue(watch(), watch().contains("deleteAlarm2 [1]"));
        assertEquals(List.of(4), events("alarmDeleted"));
    }

    @Test
    public void badArgumentsAndUnhandledModelsAnswerAsTheCodeSays() {
        // an argument that is neither a map nor a JSON object
        assertEquals(false, call("alarmAdd", "not json"));
        assertEquals(false, call("doNotDisturbSet", 42));
        // ESSENTIAL_1 has no alarm code, the Veepoo models' list update is not handled
        assertEquals("notImplemented", call("alarmAdd", m("operationId", 5, "deviceModel", 2, "alarmId", 1)));
        // No watch is connected in this test, and none of these calls logs anything to it.
        assertEquals(false, call("alarmsUpdate", m("operationId", 6, "deviceModel", U7, "alarms", m())));
        assertEquals("", watch());
    }

    @Test
    public void remindersReachTheWatchAndReadSettingAnswersWhatItHolds() throws Exception {
        host.connect(U7);
        // The reminder window from 8:00 to 18:00 is fixed; only the switch and the 45-minute
        // threshold come from the call.
        assertEquals(true, call("longSitSet", m("operationId", 7, "deviceModel", U7, "enabled", 1, "interval", 45)));
        assertTrue(watch(), watch().contains("settingLongSeat [{\"startHour\":8,\"startMinute\":0,\"endHour\":18,\"endMinute\":0,\"threshold\":45,\"isOpen\":true}]"));

        // readSetting answers true, and the value arrives later as a readSettingResponse event
        // with every value a string, keyed by setting name, alongside the model and operation id.
        assertEquals(true, call("readSetting", m("operationId", 8, "deviceModel", U7, "setting", "sedentary_reminder")));
        assertTrue(watch(), watch().contains("readLongSeat"));
        assertEquals("{\"settings\":{\"sedentary_reminder\":{\"interval\":\"45\",\"lunch_break\":\"0\",\"enabled\":\"1\",\"has_lunch_break\":\"0\",\"has_interval\":\"1\"}},\"model\":\"1\",\"operation_id\":\"8\"}",
                events("readSettingResponse").get(0));

        // a setting name the code does not know is not read from the watch
        assertEquals(false, call("readSetting", m("operationId", 9, "deviceModel", U7, "setting", "SEDENTARY_REMINDER")));
        assertEquals(1, events("readSettingResponse").size());
    }

    @Test
    public void longSitOfGearReachesVeepooAndEssential1IsNotImplemented() throws Exception {
        // Model 6 goes through the same settingLongSeat call as U7, while model 2 answers
        // notImplemented.
        host.connect(6);
        assertEquals(true, call("longSitSet", m("operationId", 14, "deviceModel", 6, "enabled", 1, "interval", 30)));
        assertTrue(watch(), watch().contains("settingLongSeat"));
        assertEquals("notImplemented", call("longSitSet", m("operationId", 15, "deviceModel", 2, "enabled", 1, "interval", 30)));
    }

    @Test
    public void notificationSettingsReachTheWatch() throws Exception {
        host.connect(U7);
        // A flag of 1 maps to an open switch on the watch: true for find-device and SUPPORT_OPEN
        // for the find-phone screen.
        assertEquals(true, call("antiLostSet", m("operationId", 10, "deviceModel", U7, "enabled", 1)));
        assertTrue(watch(), watch().contains("settingFindDevice [true]"));

        assertEquals(true, call("findPhoneUiSet", m("operationId", 11, "deviceModel", U7, "enabled", 1)));
        assertTrue(watch(), watch().contains("\"findPhoneUi\":\"SUPPORT_OPEN\""));

        // Calls, SMS and each app named in notificationsList map to their own source, where 1
        // gives SUPPORT_OPEN and 0 gives SUPPORT_CLOSE.
        assertEquals(true, call("phoneNotificationSet", m("operationId", 12, "deviceModel", U7, "callNotification", 1,
                "smsNotification", 0, "appNotification", 1, "notificationsList", new ArrayList<>(List.of("facebook")))));
        assertTrue(watch(), watch().contains("\"phone\":\"SUPPORT_OPEN\",\"msg\":\"SUPPORT_CLOSE\",\"facebook\":\"SUPPORT_OPEN\""));
    }

    @Test
    public void bulkSettingsApplyEachSettingTheyCarry() throws Exception {
        host.connect(U7);
        // notifications and hrAutoReading act as gates: with both at 1, the call and heart-rate
        // values under them are applied.
        assertEquals(true, call("bulkSettingsSet", m("operationId", 13, "deviceModel", U7, "notifications", 1, "callNotification", 1,
                "hrAutoReading", 1, "hrAutoReadingEnabled", 1, "hrAutoReadingInterval", 30)));
        assertTrue(watch(), watch().contains("settingSocialMsg [{\"sources\":{\"phone\":\"SUPPORT_OPEN\",\"msg\":\"SUPPORT_CLOSE\""));
        assertTrue(watch(), watch().contains("\"autoHeartDetect\":true"));

        // with both gates off nothing is applied and the answer is false
        assertEquals(false, call("bulkSettingsSet", m("operationId", 14, "deviceModel", U7, "callNotification", 1, "hrAutoReadingEnabled", 1)));
        assertEquals("", watch());
    }

    @Test
    public void userProfileReachesTheWatch() throws Exception {
        host.connect(U7);
        // No operationId is passed, and the answer comes back as a single profileChanged event.
        assertEquals(true, call("userProfileUpdate", m("deviceModel", U7, "locale", "en", "height", 182, "weight", 79)));
        // Polls at most 50 rounds of a 20 ms sleep plus looper idling, about a second, before
        // giving up.
        for (int i = 0; i < 50 && events("profileChanged").isEmpty(); i++) {
            Thread.sleep(20); // the profile is written from the executor's own thread
            AppHost.idle(Duration.ofMillis(100));
        }
        assertEquals(1, events("profileChanged").size());
        // Height and weight go through as given, the profile carries sex MAN though none was
        // passed, and locale en becomes the ENGLISH language.
        assertTrue(watch(), watch().contains("syncPersonInfo [{\"sex\":\"MAN\",\"height\":182,\"weight\":79"));
        assertTrue(watch(), watch().contains("settingDeviceLanguage [\"ENGLISH\"]"));
    }
}
