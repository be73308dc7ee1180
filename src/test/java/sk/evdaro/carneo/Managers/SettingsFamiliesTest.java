/*
 * Runs settings calls for watch families other than Veepoo through the shared WatchFamilies
 * helper, checking the commands logged for each watch and the events sent back to Flutter. Each
 * test starts one model and sends calls whose third argument is the operation id; that id comes
 * back in the answering event, as "1" in alarmAdded and 2 in alarmChanged. The expected log lines
 * show how each family encodes days, times and intervals, so they serve as worked examples of
 * those conversions.
 */
package sk.evdaro.carneo.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sk.evdaro.carneo.Managers.WatchFamilies.m;
import static sk.evdaro.carneo.Managers.WatchFamilies.watch;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sk.evdaro.carneo.Managers.Types.DeviceModel;

/** Alarms, reminders, do-not-disturb, profile, reading and bulk settings on the families beyond Veepoo. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFamiliesTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own helper.
     */
    private final WatchFamilies f = new WatchFamilies();

    @Test
    public void crpAlarmIsAddedChangedAndDeletedInItsSlot() throws Exception {
        f.start(DeviceModel.HEILOO);
        // API id 2 is the watch's slot 1; Monday and Sunday are CRP's bits 2 and 1
        assertEquals(true, f.call("alarmAdd", DeviceModel.HEILOO, 1, "alarmId", 2, "enabled", 1, "hour", 7, "minute", 30, "monday", 1, "sunday", 1));
        // repeat=3 is Sunday 1 plus Monday 2; the logged lines must also include queryAllAlarm.
        assertTrue(watch().toString(), WatchFamilies.got("sendAlarm id=1 7:30 repeat=3 date=null enable=true", "queryAllAlarm"));
        assertEquals(List.of("{\"alarmId\":\"2\",\"operationId\":\"1\"}"), f.await("alarmAdded"));

        assertEquals(true, f.call("alarmChange", DeviceModel.HEILOO, 2, "alarmId", 2, "enabled", 0, "hour", 8, "minute", 0, "friday", 1));
        // Friday alone gives repeat=32, after Sunday 1, Monday 2 and the bits 4, 8 and 16 for the
        // days between; minutes print unpadded, as 8:0.
        assertTrue(watch().toString(), watch().contains("sendAlarm id=1 8:0 repeat=32 date=null enable=false"));
        assertEquals(List.of(2), f.await("alarmChanged"));

        assertEquals(true, f.call("alarmDelete", DeviceModel.HEILOO, 3, "alarmId", 2));
        // Deleting overwrites slot 1 with 0:0, no days and the alarm disabled.
        assertTrue(watch().toString(), WatchFamilies.got("sendAlarm id=1 0:0 repeat=0 date=null enable=false"));
        assertEquals(List.of(3), f.await("alarmDeleted"));
    }

    @Test
    public void tjdAlarmGoesToItsZeroBasedSlotOnlyWithinTheWatchLimit() throws Exception {
        f.start(DeviceModel.ESSENTIAL_2_PLUS);
        // weeks run Sunday first
        assertEquals(true, f.call("alarmAdd", DeviceModel.ESSENTIAL_2_PLUS, 1, "alarmId", 2, "enabled", 1, "hour", 7, "minute", 30, "monday", 1, "sunday", 1));
        // API id 2 lands in id=1, and the eight-place week array has only its first two places,
        // Sunday and Monday, set.
        assertTrue(watch().toString(), watch().contains("alarm set id=1 on=1 time=7:30 interval=0 weeks=[1, 1, 0, 0, 0, 0, 0, 0]"));
        assertEquals(List.of("{\"alarmId\":\"2\",\"operationId\":\"1\"}"), f.await("alarmAdded"));

        // alarmId 0 is refused: the reply is false, no alarm is set on the watch, and writeError
        // carries operation 2.
        assertEquals(false, f.call("alarmAdd", DeviceModel.ESSENTIAL_2_PLUS, 2, "alarmId", 0, "enabled", 1, "hour", 7, "minute", 30));
        assertTrue(watch().toString(), WatchFamilies.none("alarm set"));
        assertEquals(List.of(2), f.await("writeError"));
    }

    @Test
    public void alarmListReplacesThePhoenixListAndNoHLifeList() throws Exception {
        f.start(DeviceModel.PHOENIX);
        // Entry "c" is not a map and is left out, so the written total is 2.
        Object alarms = m("a", m("enabled", 1, "hour", 7, "minute", 5, "monday", 1, "sunday", 1),
                "b", m("enabled", 0, "hour", 22, "minute", 0), "c", "not an alarm");
        // H-Life reads the watch's list first; its commands reach no watch, so no answer comes
        assertEquals(true, f.call("alarmsUpdate", DeviceModel.HLIFE, 1, "alarms", alarms));
        // QC: minutes of the day, Sunday 1, Monday 2, enabled 128
        assertEquals(true, f.call("alarmsUpdate", DeviceModel.PHOENIX, 2, "alarms", alarms));
        // Alarm a gives 7*60+5 = 425 minutes and 128 + 1 + 2 = 131 for enabled, Sunday and Monday;
        // alarm b gives 22*60 = 1320 and 0, being disabled with no days.
        assertTrue(watch().toString(), watch().contains("alarms write total=2 [min=425 repeatAndEnable=131 content= length=4, min=1320 repeatAndEnable=0 content= length=4]"));
        assertEquals(List.of(2), f.await("alarmsUpdated"));
    }

    @Test
    public void htSmartAlarmListTakesADateOnlyWithoutRepeatDays() throws Exception {
        f.start(DeviceModel.PRIME_GTR);
        assertEquals(true, f.call("alarmsUpdate", DeviceModel.PRIME_GTR, 1, "alarms", m(
                "a", m("enabled", 1, "hour", 7, "minute", 5, "monday", 1, "sunday", 1, "fireDate", "2030-03-04"),
                "b", m("enabled", 0, "hour", 22, "minute", 0, "fireDate", "2030-03-04"))));
        // Alarm a repeats on Monday 1 and Sunday 64, giving repeat=65, and its fireDate is
        // dropped; alarm b has no days, so 2030-03-04 goes out with the zero-based month 2. Ids
        // follow list order from 0, and labels pad the minutes to two digits.
        assertTrue(watch().toString(), watch().contains("setAlarmList [{\"alarmId\":0,\"hour\":7,\"minute\":5,\"repeat\":65,\"day\":0,\"month\":0,\"year\":0,\"enable\":true,\"label\":\"7:05\"},"
                + "{\"alarmId\":1,\"hour\":22,\"minute\":0,\"repeat\":0,\"day\":4,\"month\":2,\"year\":2030,\"enable\":false,\"label\":\"22:00\"}]"));
        assertEquals(List.of(1), f.await("alarmsUpdated"));
    }

    @Test
    public void doNotDisturbReachesTheHtSmartWatchAndReadSettingReadsItBack() throws Exception {
        f.start(DeviceModel.PRIME_GTR);
        assertEquals(true, f.call("doNotDisturbSet", DeviceModel.PRIME_GTR, 1, "enabled", 1, "startHour", 22, "startMinute", 30, "endHour", 6, "endMinute", 15));
        // Times go as minutes of the day: 22:30 is 1350 and 6:15 is 375, with enableAllDay left
        // false.
        assertTrue(watch().toString(), WatchFamilies.got("setNotDisturbConfig {\"enableAllDay\":false,\"enablePeriodTime\":true,\"start\":1350,\"end\":375}"));

        assertEquals(true, f.call("readSetting", DeviceModel.PRIME_GTR, 2, "setting", "do_not_disturb"));
        // Every value in the response is text, and the hours and minutes read back are the ones
        // sent.
        assertEquals(List.of("{\"settings\":{\"do_not_disturb\":{\"start_hour\":\"22\",\"has_start_time\":\"1\",\"has_end_time\":\"1\",\"end_minute\":\"15\","
                + "\"end_hour\":\"6\",\"enabled\":\"1\",\"start_minute\":\"30\"}},\"model\":\"17\",\"operation_id\":\"2\"}"), f.await("readSettingResponse"));
    }

    @Test
    public void readSettingAnswersWhatTheCrpWatchHolds() throws Exception {
        f.start(DeviceModel.GEAR_2ND_GEN);
        assertEquals(true, f.call("longSitSet", DeviceModel.GEAR_2ND_GEN, 1, "enabled", 1, "interval", 45));
        // Only the interval is given, yet the watch also receives start 8, end 18 and 50 steps.
        assertTrue(watch().toString(), WatchFamilies.got("sendSedentaryReminder true", "sendSedentaryReminderPeriod start=8 end=18 period=45 steps=50"));
        assertEquals(true, f.call("readSetting", DeviceModel.GEAR_2ND_GEN, 2, "setting", "sedentary_reminder"));
        assertEquals(List.of("{\"settings\":{\"sedentary_reminder\":{\"interval\":\"45\",\"lunch_break\":\"0\",\"enabled\":\"1\",\"has_lunch_break\":\"0\",\"has_interval\":\"1\"}},"
                + "\"model\":\"19\",\"operation_id\":\"2\"}"), f.await("readSettingResponse"));
        // the alarm list is not a setting this family reads
        assertEquals(false, f.call("readSetting", DeviceModel.GEAR_2ND_GEN, 3, "setting", "alarm_list"));
    }

    @Test
    public void hLifePlatinumRemindersTakeTheirPeriodsInHoursOrMinutes() throws Exception {
        f.start(DeviceModel.HLIFE_PLATINUM);
        assertEquals(true, f.call("longSitSet", DeviceModel.HLIFE_PLATINUM, 1, "enabled", 1, "interval", 90));
        // The sitting and drinking reminders count whole hours, so 90 minutes becomes period=1 and
        // 120 becomes 2, while the medicine reminder below keeps 240 minutes.
        assertTrue(watch().toString(), WatchFamilies.got("zh setSitInfo 8:0-18:0 period=1 enable=true"));
        assertEquals(true, f.call("waterReminderSet", DeviceModel.HLIFE_PLATINUM, 2, "enabled", 1, "interval", 120,
                "startHour", 9, "startMinute", 0, "endHour", 17, "endMinute", 30));
        assertTrue(watch().toString(), WatchFamilies.got("zh setDrinkInfo 9:0-17:30 period=2 enable=true"));
        assertEquals(true, f.call("drugUseReminderSet", DeviceModel.HLIFE_PLATINUM, 3, "enabled", 0, "interval", 240,
                "startHour", 8, "startMinute", 0, "endHour", 20, "endMinute", 0));
        assertTrue(watch().toString(), WatchFamilies.got("zh setMedicalInfo 8:0-20:0 period=240 enable=false"));
    }

    @Test
    public void coolFitAntiLostAndWaterReminderReachTheKctWatch() throws Exception {
        f.start(DeviceModel.COOLFIT);
        assertEquals(true, f.call("antiLostSet", DeviceModel.COOLFIT, 1, "enabled", 1));
        assertTrue(watch().toString(), watch().contains("kct setAntiLost [1, 1]"));
        // KCT's repeat string runs Monday first
        assertEquals(true, f.call("waterReminderSet", DeviceModel.COOLFIT, 2, "enabled", 1, "interval", 60, "monday", 1, "sunday", 1,
                "startHour", 9, "startMinute", 0, "endHour", 17, "endMinute", 0));
        // With Monday and Sunday set, the repeat string reads "1000001": Monday in the first
        // place, Sunday in the last.
        assertTrue(watch().toString(), watch().contains("kct setDrink [{endHour=17, endMin=0, enable=true, startHour=9, repeat=1000001, interval=60, startMin=0}]"));
        // Neither call may produce a writeError event.
        assertEquals(List.of(), f.events("writeError"));
    }

    @Test
    public void tjdDisconnectAlertSwitchesOnlyTheAntiLostFunction() throws Exception {
        f.start(DeviceModel.ESSENTIAL_2_PLUS);
        assertEquals(true, f.call("disconnectAlertSet", DeviceModel.ESSENTIAL_2_PLUS, 1, "enabled", 1));
        // Only antilost turns true; the other three function switches are written as false.
        assertTrue(watch().toString(), watch().contains("functions set manage=false sedentary=false drink=false antilost=true"));
    }

    @Test
    public void tjdLongSitAndWaterReminderWriteTheirSwitchThenTheirInterval() throws Exception {
        f.start(DeviceModel.ESSENTIAL_2_PLUS);
        assertEquals(true, f.call("longSitSet", DeviceModel.ESSENTIAL_2_PLUS, 1, "enabled", 1, "interval", 45, "enabledWaterReminder", 1));
        // enabledWaterReminder 1 turns drink on along with sedentary; the switches are written and
        // read back before the interval is written and read.
        assertTrue(watch().toString(), WatchFamilies.got("functions set manage=false sedentary=true drink=true antilost=false",
                "functions get", "sedentary set minutes=45", "sedentary get"));
        assertEquals(true, f.call("waterReminderSet", DeviceModel.ESSENTIAL_2_PLUS, 2, "enabled", 1, "interval", 90, "enabledLongSit", 1));
        // The water call writes the same switches, since enabledLongSit keeps sedentary on, then
        // writes and reads drink's 90 minutes.
        assertTrue(watch().toString(), WatchFamilies.got("functions set manage=false sedentary=true drink=true antilost=false",
                "functions get", "drink set minutes=90", "drink get"));
        assertEquals(List.of(), f.events("writeError"));
    }

    @Test
    public void htSmartNotificationsSetTheFlagsOfTheChosenKinds() throws Exception {
        f.start(DeviceModel.PRIME_GTR);
        assertEquals(true, f.call("phoneNotificationSet", DeviceModel.PRIME_GTR, 1, "callNotification", 1, "smsNotification", 0, "appNotification", 1));
        // call bit 0, no SMS bit 1, the apps' bits 2-4, 8-10, 12 and 31
        assertTrue(watch().toString(), WatchFamilies.got("setNotificationConfig {\"flags\":" + 0x8000171D + "}"));
    }

    @Test
    public void bulkSettingsSetTheCrpHeartRateTimerInFiveMinuteSteps() throws Exception {
        f.start(DeviceModel.HEILOO);
        assertEquals(true, f.call("bulkSettingsSet", DeviceModel.HEILOO, 1, "hrAutoReading", 1, "hrAutoReadingEnabled", 1, "hrAutoReadingInterval", 30));
        // 30 minutes divided into five-minute steps gives 6.
        assertTrue(watch().toString(), watch().contains("enableTimingMeasureHeartRate 6"));
    }

    @Test
    public void userProfileReachesTheCrpWatch() throws Exception {
        f.start(DeviceModel.HEILOO);
        assertEquals(true, f.call("userProfileUpdate", DeviceModel.HEILOO, 1, "locale", "en", "height", 182, "weight", 79));
        // The call gives no gender or age, yet the watch receives gender=0 and age=30; height and
        // weight pass through unchanged.
        assertTrue(watch().toString(), watch().contains("sendUserInfo weight=79 height=182 gender=0 age=30"));
        // Exactly one profileChanged event answers the update.
        assertEquals(1, f.await("profileChanged").size());
    }
}
