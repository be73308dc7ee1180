package sk.evdaro.carneo.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sk.evdaro.carneo.Managers.WatchFamilies.watch;

import java.time.Duration;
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
import sk.evdaro.carneo.Managers.Types.kct.KctBleWeatherType;
import sk.evdaro.carneo.Managers.Types.kct.KctMtkWeatherType;
import sk.evdaro.carneo.Managers.Types.qc.QcWeatherType;
import sk.evdaro.carneo.Managers.Types.sn.SnWeatherType;
import sk.evdaro.carneo.Managers.Types.tjd.TjdWeatherType;

/** weatherSet and weatherRawSet from the app's start to a connected watch's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherToWatchTest {
    /**
     * Set by connect or by a test that launches directly; stopService only tears down when it is
     * non-null.
     */
    private AppHost host;

    /** A fresh process: the Athlete SDK's singleton and its user count would keep earlier tests' services. */
    @org.junit.Before
    public void freshProcess() throws Exception {
        // Clears the singleton's state so the next connection builds its own.
        if (CommonZaldevelSingleton.getInstance() != null) CommonZaldevelSingleton.getInstance().deinitialize();
        // The static "instances" count is private, so it is reset by reflection to zero.
        java.lang.reflect.Field users = CommonZaldevelDevice.class.getDeclaredField("instances");
        users.setAccessible(true);
        users.setInt(null, 0);
    }

    /** The vendor singletons are static: the next test's service builds its own. */
    @org.junit.After
    public void stopService() {
        // The ForegroundService instance is cast to DeviceManager and destroyed, so the next test
        // starts with a new service.
        if (host != null) ((DeviceManager) sk.evdaro.carneo.Managers.Services.ForegroundService.getInstance()).onDestroy();
    }

    /**
     * Launches the app, starts the service and connects the model with a MAC address and birthday.
     * It then polls until deviceConnected was sent to Flutter.
     */
    private void connect(DeviceModel model) throws Exception {
        host = new AppHost().launch();
        assertEquals(true, host.call("serviceStart", null).value);
        Map<String, Object> connect = args(model);
        // The last MAC digit is the model's ordinal modulo 10; ordinal 13, for instance, gives
        // "AA:BB:CC:DD:EE:03".
        connect.put("macAddress", "AA:BB:CC:DD:EE:0" + model.ordinal() % 10);
        connect.put("birthday", "1990-05-04");
        assertEquals(true, host.call("deviceConnect", connect).value);
        // Up to 300 rounds of 200 ms of looper idling plus 100 ms of real sleep.
        for (int i = 0; i < 300 && !connected(); i++) { // the TJD login waits in real time
            AppHost.idle(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertTrue(connected());
        // Clearing here leaves in watch() only the commands caused by the weather calls.
        ShadowLog.clear();
    }

    /**
     * Scans the events sent to Flutter while holding the list's lock.
     */
    private boolean connected() {
        synchronized (host.channel.sentToFlutter) {
            for (MethodCall call : host.channel.sentToFlutter) if (call.method.equals("deviceConnected")) return true;
        }
        return false;
    }

    /**
     * The fields every call carries: operationId 3 and the model's ordinal.
     */
    static Map<String, Object> args(DeviceModel model) {
        Map<String, Object> map = new HashMap<>();
        map.put("operationId", 3);
        map.put("deviceModel", model.ordinal());
        return map;
    }

    /**
     * One forecast day as Flutter sends it, with the weather group as its ordinal.
     */
    static Map<String, Object> day(String date, double min, double max, WeatherGroup group) {
        Map<String, Object> map = new HashMap<>();
        map.put("date", date);
        map.put("minTemperature", min);
        map.put("maxTemperature", max);
        map.put("weatherGroup", group.ordinal());
        return map;
    }

    @Test
    public void forecastReachesCrpWatchAsTodayAndFollowingDays() throws Exception {
        connect(DeviceModel.HEILOO);
        // The current reading reuses the day shape with an empty date, then adds a timestamp and a
        // temperature.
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
        // Temperatures are rounded to the nearest whole number: 21.6 gives 22, 12.4..24.5 gives
        // 12..25, and -3.6 gives -4.
        assertEquals(true, host.call("weatherSet", call).value);
        // CLEAR is 5, RAIN 3, SNOW 4, THUNDERSTORM 6; day 3 is missing, so day 4 is not sent.
        assertEquals(List.of("sendTodayWeather city=Zilina text1= text2= value=10 temp=22 weather=5",
                "sendFutureWeather [3 12..25, 4 -4..1, 6 5..9]"), watch());

        call.put("enabled", 0);
        assertEquals(true, host.call("weatherSet", call).value);
        // Disabling sends nothing, so the log still holds only the two earlier lines.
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
        // Lets posted work run before the log is read.
        AppHost.idle(Duration.ofMillis(100));
        // Only the command name and city are pinned; the rest of the line is not checked.
        assertTrue(watch().toString(), watch().size() == 1 && watch().get(0).startsWith("setWeather Zilina "));
    }

    @Test
    public void rawForecastReachesAthleteWatchAsDailyAndHourlyForecast() throws Exception {
        connect(DeviceModel.ATHLETE);
        java.util.Calendar noon = java.util.Calendar.getInstance();
        noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
        // Noon today and noon tomorrow, in epoch seconds, as the two forecast timestamps.
        long today = noon.getTimeInMillis() / 1000, tomorrow = today + 24 * 3600;
        // Single-quoted JSON, which org.json's parser accepts.
        String item = "{'dt':%d,'main':{'temp':5,'temp_min':2,'temp_max':8,'humidity':70},"
                + "'weather':[{'id':500,'main':'Rain'}],'wind':{'speed':3.4,'deg':180},'pop':0.37}";
        String json = "{'cod':'200','cnt':2,'city':{'name':'Zilina','country':'SK','timezone':0},'list':["
                + String.format(item, today) + "," + String.format(item, tomorrow) + "]}";
        Map<String, Object> call = args(DeviceModel.ATHLETE);
        call.put("enabled", 1);
        // The parsed forecast is converted into the nested maps and lists the channel carries.
        call.put("weatherData", AppHost.fromJson(new org.json.JSONObject(json)));
        assertEquals(true, host.call("weatherRawSet", call).value);
        assertEquals(List.of("appWeatherSwitch [true]", "sendWeatherDailyForecast [Zilina, 2]",
                "sendWeatherPreHour [Zilina, 6]"), watch());

        ShadowLog.clear();
        call.put("weatherData", "not a forecast");
        // Data that is not a forecast is refused with false and logs nothing.
        assertEquals(false, host.call("weatherRawSet", call).value);
        call.put("enabled", 0);
        assertEquals(true, host.call("weatherRawSet", call).value);
        // Disabling sends an empty daily forecast with no city and a count of 0.
        assertEquals(List.of("sendWeatherDailyForecast [, 0]"), watch());
    }

    /** Today and current weather as Flutter sends them, plus the given later days. */
    static Map<String, Object> weatherCall(DeviceModel model, int enabled, Object... days) {
        // Current weather DRIZZLE at 21.6 in a 10..20 range, with today's forecast RAIN 13..24;
        // the city contains an accented letter.
        Map<String, Object> current = day("", 10, 20, WeatherGroup.DRIZZLE);
        current.put("dateTime", "2026-12-17 10:00:00");
        current.put("temperature", 21.6);
        Map<String, Object> weather = new HashMap<>(Map.of("city", "\u017dilina", "current", current));
        weather.put("today", day("2026-12-17", 13, 24, WeatherGroup.RAIN));
        // Extra days come as name/value pairs, such as "day_1" followed by its day map.
        for (int i = 0; i < days.length; i += 2) weather.put((String) days[i], days[i + 1]);
        Map<String, Object> call = args(model);
        call.put("enabled", enabled);
        call.put("weather", weather);
        return call;
    }

    @Test
    public void forecastReachesTjdWatchAsToday() throws Exception {
        com.tjdL4.tjdmain.Dev.functions.add(2);
        connect(DeviceModel.ESSENTIAL_3_HR);
        assertEquals(true, host.call("weatherSet", weatherCall(DeviceModel.ESSENTIAL_3_HR, 1)).value);
        assertEquals(true, host.call("weatherSet", weatherCall(DeviceModel.ESSENTIAL_3_HR, 0)).value);
        // Accents stripped, RAIN is RAINY (2), the average 18.5 rounds up; disabled sends placeholders.
        assertEquals(List.of("weather set city=Zilina type=2 max=24 min=13 average=19 current=22",
                "weather set city= type=4 max=0 min=0 average=0 current=0"), watch());
        // With the functions cleared, the same call is refused and a writeError event goes to
        // Flutter.
        com.tjdL4.tjdmain.Dev.functions.clear(); // a watch without the weather function
        assertEquals(false, host.call("weatherSet", weatherCall(DeviceModel.ESSENTIAL_3_HR, 1)).value);
        AppHost.idle(Duration.ofMillis(100));
        assertTrue(host.channel.sentToFlutter.stream().anyMatch(m -> m.method.equals("writeError")));
    }

    @Test
    public void forecastReachesKctWatchesInTheirTwoFormats() throws Exception {
        connect(DeviceModel.COOLFIT);
        Map<String, Object> call = weatherCall(DeviceModel.COOLFIT, 1, "day_1", day("2026-12-18", -3.6, 1, WeatherGroup.SNOW));
        assertEquals(true, host.call("weatherSet", call).value);
        // Today from the current 21.6 as 21..23 RAIN (2), tomorrow's maximum 1 as 0..2 SNOW (3), the day after missing.
        assertEquals(List.of("kct synWeatherData [{code=2, lowTem=21, highTem=23}, {code=3, lowTem=0, highTem=2}, "
                + "{code=1, lowTem=0, curTem=0, highTem=0}]"), watch());
        // The Prime Platinum shares the KCT link and takes the MTK format with the city and dates.
        ShadowLog.clear();
        // Only deviceModel changes, so the same weather call goes to the Prime Platinum.
        call.put("deviceModel", DeviceModel.PRIME_PLATINUM.ordinal());
        assertEquals(true, host.call("weatherSet", call).value);
        // Today is the current reading's day and range; drizzle is SHOWERS_2 (12), snow SNOW_1 (13), no day after.
        assertEquals(List.of("kct sendMTKWeatherData [Zilina, {date=2026-12-17, week=5, code=12, lowTem=10, highTem=20}, "
                + "{date=2026-12-18, week=6, code=13, lowTem=-4, highTem=1}, {date=" + java.time.LocalDate.now().plusDays(2)
                + ", week=" + (java.time.LocalDate.now().plusDays(2).getDayOfWeek().getValue() % 7 + 1) + ", code=96, lowTem=, highTem=}]"), watch());
    }

    @Test
    public void forecastReachesQcWatchAsUpToFiveDays() throws Exception {
        com.lanriren.ble.base.communication.CommandHandle.features.mSupportWeather = true;
        connect(DeviceModel.PHOENIX);
        Map<String, Object> call = weatherCall(DeviceModel.PHOENIX, 1, "day_1", day("2026-12-18", -3.6, 1, WeatherGroup.SNOW),
                "day_3", day("2026-12-20", 5, 9, WeatherGroup.THUNDERSTORM), "day_4", day("2026-12-21", 5, 9, WeatherGroup.CLEAR));
        assertEquals(true, host.call("weatherSet", call).value);
        AppHost.idle(Duration.ofMillis(100));
        // Three later days counted, day 2 missing: days 1 and 3 follow today at indexes 1 and 2, day 4 is not reached.
        assertEquals(List.of("command DegreeSwitchReq enable=true celsius=true",
                "command WeatherForecastReq index=0 timeStamp=" + at8("2026-12-17") + " minDegree=13 maxDegree=24 weatherType=3 takeUmbrella=true",
                "command WeatherForecastReq index=1 timeStamp=" + at8("2026-12-18") + " minDegree=-4 maxDegree=1 weatherType=4 takeUmbrella=false",
                "command WeatherForecastReq index=2 timeStamp=" + at8("2026-12-20") + " minDegree=5 maxDegree=9 weatherType=6 takeUmbrella=true"), watch());
        ShadowLog.clear();
        call.put("enabled", 0);
        assertEquals(true, host.call("weatherSet", call).value);
        // Disabling sends only the switch-off command and no forecast entries.
        assertEquals(List.of("command DegreeSwitchReq enable=false celsius=true"), watch());
    }

    /**
     * The day at 08:00 in the system zone, in epoch seconds, as the QC forecast timestamps expect.
     */
    static long at8(String date) {
        return java.time.LocalDate.parse(date).atTime(8, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    @Test
    public void familiesWithoutWeatherAnswerAsCoded() throws Exception {
        // No watch is connected here; each family's answer comes from the service alone.
        host = new AppHost().launch();
        assertEquals(true, host.call("serviceStart", null).value);
        assertEquals(false, host.call("weatherSet", weatherCall(DeviceModel.U7, 1)).value); // Veepoo has none
        // The Slim Fit's SDK stops at its licence check, so its weather is refused.
        assertEquals(false, host.call("weatherSet", weatherCall(DeviceModel.SLIMFIT, 1)).value);
        assertEquals("notImplemented", host.call("weatherSet", weatherCall(DeviceModel.ESSENTIAL_1, 1)).value);
        // No refused call may leave any weather-related command in the log.
        assertFalse(watch().toString(), watch().toString().toLowerCase().contains("weather"));
    }

    @Test
    public void weatherGroupsMapToEachFamilysTypes() {
        assertEquals(WeatherGroup.RAIN, WeatherGroup.fromInteger(3));
        // Values outside the enum's range, such as 8 or -1, map to UNKNOWN.
        assertEquals(WeatherGroup.UNKNOWN, WeatherGroup.fromInteger(8));
        assertEquals(WeatherGroup.UNKNOWN, WeatherGroup.fromInteger(-1));
        // For the CRP watch, DRIZZLE shares RAIN's type, 3.
        assertEquals(3, WeatherGroup.DRIZZLE.toCrpWeatherType());
        // What each family lacks collapses into a neighbour or its default.
        assertEquals(TjdWeatherType.RAINY, WeatherGroup.THUNDERSTORM.toTjdWeatherType());
        assertEquals(TjdWeatherType.HALF_CLOUDY, WeatherGroup.ATMOSPHERE.toTjdWeatherType());
        assertEquals(KctBleWeatherType.CLOUDY, WeatherGroup.ATMOSPHERE.toKctBleWeatherType());
        assertEquals(SnWeatherType.FOG, WeatherGroup.ATMOSPHERE.toDalvanexWeatherType());
        assertEquals(SnWeatherType.PARTLY_CLOUDY, WeatherGroup.UNKNOWN.toDalvanexWeatherType());
        assertEquals(12, WeatherGroup.ATMOSPHERE.toHtSmartWeatherType());
        assertEquals(2, WeatherGroup.UNKNOWN.toHtSmartWeatherType());
        // Only clear and cloudy skies have night icons on the MTK watch; without a time it is day.
        assertEquals(KctMtkWeatherType.CLOUDY_AT_NIGHT, WeatherGroup.CLOUDS.toKctMtkWeatherType(false));
        assertEquals(KctMtkWeatherType.SUNNY_AT_DAY, WeatherGroup.CLEAR.toKctMtkWeatherType());
        assertEquals(KctMtkWeatherType.RAIN, WeatherGroup.RAIN.toKctMtkWeatherType(false));
        assertEquals(KctMtkWeatherType.PARTLY_CLOUDY, WeatherGroup.UNKNOWN.toKctMtkWeatherType());
        // The QC watch shows an umbrella for rain and storms only.
        assertEquals(QcWeatherType.UNKNOWN, WeatherGroup.UNKNOWN.toQcWeatherType());
        assertTrue(WeatherGroup.DRIZZLE.toQcWeatherType().takeUmbrella());
        assertTrue(WeatherGroup.THUNDERSTORM.toQcWeatherType().takeUmbrella());
        assertFalse(WeatherGroup.SNOW.toQcWeatherType().takeUmbrella());
    }
}
