/*
 * Checks that alarm, vibration and countdown calls from Flutter reach the watch code of the family
 * the named model belongs to, read back from the logged watch lines. Before each fresh app launch,
 * any Zaldevel singleton is torn down and the device's static instances count is zeroed, because
 * static state outlives one test.
 */
package sk.evdaro.carneo.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sk.evdaro.carneo.AppHost;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelSingleton;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

/** Alarms, vibration and timers reach the family code of the model Flutter names. */
@RunWith(RobolectricTestRunner.class)
public class AlarmVibrationTimerRoutingTest {
    private AppHost host;

    @Before
    public void start() throws Exception {
        // Deinitializes any leftover Zaldevel singleton, then sets the private static int
        // instances back to 0 through reflection, so this test's connection is counted from zero.
        if (CommonZaldevelSingleton.getInstance() != null) CommonZaldevelSingleton.getInstance().deinitialize();
        java.lang.reflect.Field users = CommonZaldevelDevice.class.getDeclaredField("instances");
        users.setAccessible(true);
        users.setInt(null, 0);
        host = new AppHost().launch();
    }

    /**
     * Starts from WeatherToWatchTest.args for the model and adds the key, value pairs. The
     * captured log is cleared before the call, so the watch lines read afterwards start fresh.
     */
    private Object call(String method, DeviceModel model, Object... kv) {
        Map<String, Object> args = WeatherToWatchTest.args(model);
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        ShadowLog.clear();
        return host.call(method, args).value;
    }

    @Test
    public void vibrationIntensityReachesTheAthleteWatch() throws Exception {
        assertEquals(true, host.call("serviceStart", null).value);
        assertEquals(true, call("deviceConnect", DeviceModel.ATHLETE, "macAddress", "AA:BB:CC:DD:EE:05", "birthday", "1990-05-04"));
        // Waits up to 100 rounds of 200 ms looper time plus 10 ms real sleep for deviceConnected;
        // the real sleep gives other threads time to answer.
        for (int i = 0; i < 100 && host.channel.sentToFlutter.stream().noneMatch(c -> c.method.equals("deviceConnected")); i++) {
            AppHost.idle(Duration.ofMillis(200));
            Thread.sleep(10);
        }
        assertEquals(true, call("vibrationIntensity", DeviceModel.ATHLETE, "intensity", 3));
        // Flutter's intensity 3 reaches the watch as 2.
        assertTrue(WatchFamilies.watch().toString(), WatchFamilies.watch().contains("vibrationIntensity [2]"));
    }

    @Test
    public void gearAlarmReachesTheVeepooWatch() throws Exception {
        host.connect(DeviceModel.GEAR.ordinal());
        assertEquals(true, call("alarmAdd", DeviceModel.GEAR, "alarmId", 1, "enabled", 1, "hour", 7, "minute", 30, "monday", 1));
        // GEAR is routed to the Veepoo code, and its first logged line is the alarm add.
        assertTrue(WatchFamilies.watch().toString(), WatchFamilies.watch().get(0).startsWith("veepoo addAlarm2"));
    }

    @Test
    public void gearSportCountdownReachesTheVeepooWatch() throws Exception {
        host.connect(DeviceModel.GEAR_SPORT.ordinal());
        assertEquals(true, call("countdownSet", DeviceModel.GEAR_SPORT, "display", 1, "seconds", 90, "start", 0));
        // The 90 seconds reach the Veepoo countdown as the seconds field, the first field of its
        // JSON.
        assertTrue(WatchFamilies.watch().toString(), WatchFamilies.watch().get(0).startsWith("veepoo settingCountDown [{\"seconds\":90,"));
    }
}
