package sk.evdaro.carneo.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;
import sk.evdaro.carneo.AppHost;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelSingleton;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.WeatherGroup;

/** weatherSet and weatherRawSet from the app's start to a connected watch's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherToWatchTest {
    private AppHost host;

    /** A fresh process: the Athlete SDK's singleton and its user count would keep earlier tests' services. */
    @org.junit.Before
    public void freshProcess() throws Exception {
        if (CommonZaldevelSingleton.getInstance() != null) CommonZaldevelSingleton.getInstance().deinitialize();
        java.lang.reflect.Field users = CommonZaldevelDevice.class.getDeclaredField("instances");
        users.setAccessible(true);
        users.setInt(null, 0);
    }

    private void connect(DeviceModel model) throws Exception {
        host = new AppHost().launch();
        assertEquals(true, host.call("serviceStart", null).value);
        Map<String, Object> connect = args(model);
        connect.put("macAddress", "AA:BB:CC:DD:EE:0" + model.ordinal() % 10);
        connect.put("birthday", "1990-05-04");
        assertEquals(true, host.call("deviceConnect", connect).value);
        for (int i = 0; i < 100 && !connected(); i++) {
            AppHost.idle(Duration.ofMillis(200));
            Thread.sleep(10);
        }
        assertTrue(connected());
        ShadowLog.clear();
    }

    private boolean connected() {
        synchronized (host.channel.sentToFlutter) {
            for (MethodCall call : host.channel.sentToFlutter) if (call.method.equals("deviceConnected")) return true;
        }
        return false;
    }

    static Map<String, Object> args(DeviceModel model) {
        Map<String, Object> map = new HashMap<>();
        map.put("operationId", 3);
        map.put("deviceModel", model.ordinal());
        return map;
    }

    static Map<String, Object> day(String date, double min, double max, WeatherGroup group) {
        Map<String, Object> map = new HashMap<>();
        map.put("date", date);
        map.put("minTemperature", min);
        map.put("maxTemperature", max);
        map.put("weatherGroup", group.ordinal());
        return map;
    }

    static List<String> watch() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("watch")) lines.add(item.msg);
        return lines;
    }

    @Test
    public void forecastReachesCrpWatchAsTodayAndFollowingDays() throws Exception {
        connect(DeviceModel.HEILOO);
        Map<String, Object> current = day("", 10, 20, WeatherGroup.CLEAR);
        current.put("dateTime", "2026-12-17 10:00:00");
        current.put("temperature", 21.6);
        Map<String, Object> weather = new HashMap<>();
        weather.put("city", "Zilina");
        weather.put("current", current);
        weather.put("today", day("2026-12-17", 12.4, 24.5, WeatherGroup.RAIN));
        weather.put("day_1", day("2026-12-18", -3.6, 1, WeatherGroup.SNOW));
        weather.put("day_2", day("2026-12-19", 5, 9, WeatherGroup.THUNDERSTORM));
        weather.put("day_4", day("2026-12-21", 5, 9, WeatherGroup.CLEAR));
        Map<String, Object> call = args(DeviceModel.HEILOO);
        call.put("enabled", 1);
        call.put("weather", weather);
        assertEquals(true, host.call("weatherSet", call).value);
        // CLEAR is 5, RAIN 3, SNOW 4, THUNDERSTORM 6; day 3 is missing, so day 4 is not sent.
        assertEquals(List.of("sendTodayWeather city=Zilina text1= text2= value=10 temp=22 weather=5",
                "sendFutureWeather [3 12..25, 4 -4..1, 6 5..9]"), watch());

        call.put("enabled", 0);
        assertEquals(true, host.call("weatherSet", call).value);
        assertEquals(2, watch().size());
    }

    /** PRIME_GTR stood among the models without weather; it reaches the HtSmart forecast now. */
    @Test
    public void forecastReachesHtSmartWatch() throws Exception {
        connect(DeviceModel.PRIME_GTR);
        Map<String, Object> current = day("", 10, 20, WeatherGroup.CLEAR);
        current.put("dateTime", "2026-12-17 10:00:00");
        current.put("temperature", 21.6);
        Map<String, Object> call = args(DeviceModel.PRIME_GTR);
        call.put("enabled", 1);
        Map<String, Object> weather = new HashMap<>(Map.of("city", "Zilina", "current", current));
        weather.put("today", day("2026-12-17", 12, 24, WeatherGroup.RAIN));
        call.put("weather", weather);
        assertEquals(true, host.call("weatherSet", call).value);
        AppHost.idle(Duration.ofMillis(100));
        assertTrue(watch().toString(), watch().size() == 1 && watch().get(0).startsWith("setWeather Zilina "));
    }

    @Test
    public void rawForecastReachesAthleteWatchAsDailyAndHourlyForecast() throws Exception {
        connect(DeviceModel.ATHLETE);
        java.util.Calendar noon = java.util.Calendar.getInstance();
        noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
        long today = noon.getTimeInMillis() / 1000, tomorrow = today + 24 * 3600;
        String item = "{'dt':%d,'main':{'temp':5,'temp_min':2,'temp_max':8,'humidity':70},"
                + "'weather':[{'id':500,'main':'Rain'}],'wind':{'speed':3.4,'deg':180},'pop':0.37}";
        String json = "{'cod':'200','cnt':2,'city':{'name':'Zilina','country':'SK','timezone':0},'list':["
                + String.format(item, today) + "," + String.format(item, tomorrow) + "]}";
        Map<String, Object> call = args(DeviceModel.ATHLETE);
        call.put("enabled", 1);
        call.put("weatherData", AppHost.fromJson(new org.json.JSONObject(json)));
        assertEquals(true, host.call("weatherRawSet", call).value);
        assertEquals(List.of("appWeatherSwitch [true]", "sendWeatherDailyForecast [Zilina, 2]",
                "sendWeatherPreHour [Zilina, 6]"), watch());

        ShadowLog.clear();
        call.put("weatherData", "not a forecast");
        assertEquals(false, host.call("weatherRawSet", call).value);
        call.put("enabled", 0);
        assertEquals(true, host.call("weatherRawSet", call).value);
        assertEquals(List.of("sendWeatherDailyForecast [, 0]"), watch());
    }

    @Test
    public void weatherGroupsMapToEachFamilysTypes() {
        assertEquals(WeatherGroup.RAIN, WeatherGroup.fromInteger(3));
        assertEquals(WeatherGroup.UNKNOWN, WeatherGroup.fromInteger(8));
        assertEquals(WeatherGroup.UNKNOWN, WeatherGroup.fromInteger(-1));
        assertEquals(3, WeatherGroup.DRIZZLE.toCrpWeatherType());
    }
}
