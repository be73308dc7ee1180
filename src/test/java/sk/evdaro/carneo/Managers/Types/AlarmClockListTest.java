/*
 * Tests AlarmClockList against Robolectric's application context. It checks that alarms written
 * per category and user survive save and a fresh open. It also checks that open drops a stored
 * entry whose key's user differs from the user inside its JSON, and that removeOutOfDate keeps
 * only recent alarms. Finally, it checks that getRequestCode packs the category into the top byte.
 */
package sk.evdaro.carneo.Managers.Types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.evdaro.carneo.Helpers.AlarmSharedPreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockListTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR = 60L * 60L * 1000L;

    @Test
    public void savedAlarmsComeBackPerCategoryAndUser() {
        // An hour ahead, so the saved alarm still lies in the future when the list is reopened.
        long time = System.currentTimeMillis() + HOUR;
        AlarmClockList list = new AlarmClockList();
        list.open(context);
        list.setUserData(AlarmClockList.Category.scaleMeasurement, 7, new AlarmClockScaleData(time, 7, ScaleModel.VITAL_PLUS, "t", "m"));
        list.setUserData(AlarmClockList.Category.scaleMeasurement, 8, new AlarmClockScaleData(time, 8, ScaleModel.VITAL_PLUS, "t", "m"));
        // Removing user 8 before save leaves only user 7's alarm in storage.
        list.removeUserData(AlarmClockList.Category.scaleMeasurement, 8);
        list.save(context);

        AlarmClockList reopened = new AlarmClockList();
        reopened.open(context);
        AlarmClockData[] alarms = reopened.getAlarms(AlarmClockList.Category.scaleMeasurement);
        assertEquals(1, alarms.length);
        assertEquals(7, alarms[0].getUserId());
        assertEquals(time, alarms[0].getTime());
        // A category that was never set reads back as null, not as an empty array.
        assertNull(reopened.getAlarms(AlarmClockList.Category.deviceSynchronization));
    }

    @Test
    public void openDropsEntriesWhoseKeyNamesAnotherUser() {
        // The key ends in user 3 while the JSON holds userId 4; open must discard this mismatched
        // entry.
        AlarmSharedPreferencesHelper.getInstance().getEditor(context)
                .putString("UserAlarm/ScaleMeasure/3", "{\"time\":5,\"userId\":4,\"title\":\"t\",\"message\":\"m\",\"scaleModel\":0}")
                .commit();
        AlarmClockList list = new AlarmClockList();
        list.open(context);
        assertNull(list.getAlarms(AlarmClockList.Category.scaleMeasurement));
    }

    @Test
    public void outdatedAlarmsAreDropped() {
        long now = System.currentTimeMillis();
        AlarmClockList list = new AlarmClockList();
        list.open(context);
        list.setUserData(AlarmClockList.Category.scaleMeasurement, 1, new AlarmClockScaleData(now - 25 * HOUR, 1, ScaleModel.VITAL_PLUS, "t", "m"));
        list.setUserData(AlarmClockList.Category.scaleMeasurement, 2, new AlarmClockScaleData(now - 4 * 60 * 1000, 2, ScaleModel.VITAL_PLUS, "t", "m"));
        list.setUserData(AlarmClockList.Category.scaleMeasurement, 3, new AlarmClockScaleData(now - 2 * 60 * 1000, 3, ScaleModel.VITAL_PLUS, "t", "m"));
        // Of the alarms 25 hours, 4 minutes and 2 minutes old, only the 2-minute-old one (user 3)
        // survives setLastAlarm followed by removeOutOfDate.
        list.setLastAlarm();
        list.removeOutOfDate();
        AlarmClockData[] alarms = list.getAlarms(AlarmClockList.Category.scaleMeasurement);
        assertEquals(1, alarms.length);
        assertEquals(3, alarms[0].getUserId());

        list.removeUserData(AlarmClockList.Category.scaleMeasurement, 3);
        // Removing the last remaining user makes the category read as null again.
        assertNull(list.getAlarms(AlarmClockList.Category.scaleMeasurement));
    }

    @Test
    public void requestCodeKeepsCategoryInTopByte() {
        // scaleMeasurement puts 0x01 in the top byte and user 5 in the low bits.
        // deviceSynchronization puts 0x00 there, and user -1 is cut to its low 24 bits,
        // 0x00FFFFFF.
        assertEquals(0x01000005, AlarmClockList.getRequestCode(AlarmClockList.Category.scaleMeasurement, 5));
        assertEquals(0x00FFFFFF, AlarmClockList.getRequestCode(AlarmClockList.Category.deviceSynchronization, -1));
    }
}
