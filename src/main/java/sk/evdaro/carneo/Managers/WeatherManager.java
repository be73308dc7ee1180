/*
 * Converts the app's weather data into the weather commands of several watch SDKs and sends them
 * to the connected watch. setWeather takes a typed forecast (current conditions, today, tomorrow,
 * the day after and numbered later days) and picks a branch by DeviceModel. Each branch builds
 * that SDK's structure with the private fill and empty helpers, then answers the Flutter result
 * once. Failures that arrive later from the device are reported separately through
 * deviceManager.runFlutterEventHandler("writeError", operationId). setWeatherRaw takes the raw
 * list-based forecast object and serves only ATHLETE, building daily and hourly beans with two
 * helpers. The only shared state is the date formatter created in the constructor.
 */
package sk.evdaro.carneo.Managers;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPFutureWeatherInfo;
import com.caltenex.ble.conn.bean.CRPTodayWeatherInfo;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.htsmart.wristband2.bean.weather.WeatherForecast;
import com.htsmart.wristband2.bean.weather.WeatherToday;
import com.valbelia.command.BLEBluetoothManager;
import com.dalvanex.blesdk.encapsulation.ble.SNBLEManager;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.dalvanex.blesdk.interfaces.OnDeviceCommStatusListener;
import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.ICommandResponse;
import com.lanriren.ble.base.communication.req.DegreeSwitchReq;
import com.lanriren.ble.base.communication.req.WeatherForecastReq;
import com.lanriren.ble.base.communication.rsp.DegreeSwitchRsp;
import com.lanriren.ble.base.communication.rsp.SetTimeRsp;
import com.lanriren.ble.base.communication.rsp.WeatherForecastRsp;
import com.tjdL4.tjdmain.Dev;
import com.tjdL4.tjdmain.contr.BracltWeatherSet;
import com.tjdL4.tjdmain.contr.L4Command;
import com.zaldevel.ble.ControlBleTools;
import com.zaldevel.ble.bean.WeatherDayBean;
import com.zaldevel.ble.bean.WeatherPerHourBean;
import com.zaldevel.ble.parsing.ParsingStateManager;
import com.zaldevel.ble.parsing.SendCmdState;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.CommonKctSingleton;
import sk.evdaro.carneo.Managers.Device.CommonQcDevice;
import sk.evdaro.carneo.Managers.Device.CommonTjdDevice;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.WeatherForecastDailyInfo;
import sk.evdaro.carneo.Managers.Types.WeatherForecastInfo;
import sk.evdaro.carneo.Managers.Types.WeatherForecastListItem;
import sk.evdaro.carneo.Managers.Types.WeatherForecastObject;
import sk.evdaro.carneo.Managers.Types.WeatherForecastWind;
import sk.evdaro.carneo.Managers.Types.WeatherGroup;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;
import sk.evdaro.carneo.Managers.Types.kct.KctBleWeatherType;
import sk.evdaro.carneo.Managers.Types.qc.QcWeatherType;

/**
 * Holds no per-call state: every setWeather or setWeatherRaw call rebuilds its payload from its
 * arguments, and deviceManager is reached through the base class that the constructor passes it
 * to.
 */
final class WeatherManager extends BaseManager {
    /**
     * Formats dates as yyyy-MM-dd for the KCT MTK maps, both in fillKctMtkHashMap and in the dated
     * placeholder overload of fillKctBleHashMapAsDisabled.
     */
    private final SimpleDateFormat kctMtkDateFormat;

    /**
     * Rounds the single temperature, clamps it to the BLE range, and writes it as a band of one
     * degree either side. For example, 21.6 rounds to 22, giving lowTem 21 and highTem 23. The ±1
     * is applied after clamping, so a clamped value can still go one past the limit. The code is
     * the ordinal of the KCT BLE weather type, and unlike the disabled variant no curTem key is
     * written.
     */
    private void fillKctBleHashMap(HashMap<String, Object> map, double temperature, WeatherGroup weatherGroup) {
        int i = Math.max(CommonKctSingleton.BLE_TEMPERATURE_MIN, Math.min((int) Math.round(temperature), CommonKctSingleton.BLE_TEMPERATURE_MAX));
        map.put("lowTem", i - 1);
        map.put("highTem", i + 1);
        map.put("code", weatherGroup.toKctBleWeatherType().ordinal());
    }

    /**
     * Fills a map with the same keys as fillKctBleHashMap plus curTem. Zero temperatures with the
     * CLOUDY ordinal stand for "no data" on COOLFIT watches.
     */
    private void fillKctBleHashMapAsDisabled(HashMap<String, Object> map) {
        Integer zero = Integer.valueOf(0);
        map.put("lowTem", zero);
        map.put("highTem", zero);
        map.put("code", KctBleWeatherType.CLOUDY.ordinal());
        map.put("curTem", zero);
    }

    /**
     * Returns java.util.Calendar's DAY_OF_WEEK unchanged, so Sunday is 1 and Saturday is 7.
     */
    private int getKctMtkWeekNumber(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Builds one MTK day entry with weekday, date string, clamped low and high, and a weather
     * code. Low and high are rounded and clamped to the MTK range independently. Only today's
     * entry passes checkForDayTime, which selects a day or night variant of the code.
     */
    private void fillKctMtkHashMap(HashMap<String, Object> map, LocalDate date, double lowTemperature, double highTemperature, WeatherGroup weatherGroup, boolean checkForDayTime) {
        Calendar calendar = Calendar.getInstance();
        int l = Math.max(CommonKctSingleton.MTK_TEMPERATURE_MIN, Math.min((int) Math.round(lowTemperature), CommonKctSingleton.MTK_TEMPERATURE_MAX));
        int h = Math.max(CommonKctSingleton.MTK_TEMPERATURE_MIN, Math.min((int) Math.round(highTemperature), CommonKctSingleton.MTK_TEMPERATURE_MAX));
        // LocalDate months run 1 to 12 while Calendar months start at 0, hence the -1; a month
        // value of 3 becomes Calendar index 2. Milliseconds left from getInstance are not cleared,
        // but only the weekday and the date string are read afterwards.
        calendar.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth(), 0, 0, 0);
        map.put("week", getKctMtkWeekNumber(calendar));
        map.put("date", kctMtkDateFormat.format(calendar.getTime()));
        map.put("lowTem", l);
        map.put("highTem", h);
        if (checkForDayTime) {
            boolean day = true;
            LocalDateTime now = LocalDateTime.now();
            // Day and night depend on the phone's current clock, not on the forecast date. 07:59
            // counts as night, 08:00 to 17:59 count as day, and 18:00 onwards counts as night.
            if (now.getHour() < 8 || now.getHour() >= 18) {
                day = false;
            }
            map.put("code", weatherGroup.toKctMtkWeatherType(day).ordinal());
        } else {
            map.put("code", weatherGroup.toKctMtkWeatherType().ordinal());
        }
    }

    /**
     * Produces a placeholder with the same keys as fillKctMtkHashMap, dated dayAdd days from now,
     * so the watch still gets a weekday and date for a day with no data. Temperatures are empty
     * strings rather than integers, and the code is the literal 96.
     */
    private void fillKctBleHashMapAsDisabled(HashMap<String, Object> map, int dayAdd) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, dayAdd);
        map.put("week", getKctMtkWeekNumber(calendar));
        map.put("date", kctMtkDateFormat.format(calendar.getTime()));
        map.put("lowTem", "");
        map.put("highTem", "");
        map.put("code", 96);
    }

    /**
     * Takes low, high and weather code from today when it is non-null, and from current otherwise;
     * the current temperature always comes from current. current must be non-null, which the
     * HtSmart branch ensures by checking info first.
     */
    private WeatherToday fillHtSmartTodayWeather(WeatherForecastDailyInfo today, WeatherForecastInfo current) {
        WeatherToday weatherToday = new WeatherToday();
        weatherToday.setLowTemperature((int) Math.round(today != null ? today.getMinTemperature() : current.getMinTemperature()));
        weatherToday.setHighTemperature((int) Math.round(today != null ? today.getMaxTemperature() : current.getMaxTemperature()));
        weatherToday.setCurrentTemperature((int) Math.round(current.getTemperature()));
        weatherToday.setWeatherCode((today != null ? today.getWeatherGroup() : current.getWeatherGroup()).toHtSmartWeatherType());
        return weatherToday;
    }

    /**
     * Placeholder for today on HtSmart watches when weather is disabled: zero temperatures and
     * weather code 3.
     */
    private WeatherToday emptyHtSmartTodayWeather() {
        WeatherToday weatherToday = new WeatherToday();
        weatherToday.setLowTemperature(0);
        weatherToday.setHighTemperature(0);
        weatherToday.setCurrentTemperature(0);
        weatherToday.setWeatherCode(3);
        return weatherToday;
    }

    /**
     * Maps one forecast day to the HtSmart type by rounding min and max and converting the weather
     * group. today must be non-null.
     */
    private WeatherForecast fillHtSmartWeatherForecast(WeatherForecastDailyInfo today) {
        WeatherForecast weatherForecast = new WeatherForecast();
        weatherForecast.setLowTemperature((int) Math.round(today.getMinTemperature()));
        weatherForecast.setHighTemperature((int) Math.round(today.getMaxTemperature()));
        weatherForecast.setWeatherCode(today.getWeatherGroup().toHtSmartWeatherType());
        return weatherForecast;
    }

    /**
     * Blank forecast day used to pad the list up to the count the device expects: zeros and
     * weather code 3.
     */
    private WeatherForecast emptyHtSmartWeatherForecast() {
        WeatherForecast weatherForecast = new WeatherForecast();
        weatherForecast.setLowTemperature(0);
        weatherForecast.setHighTemperature(0);
        weatherForecast.setWeatherCode(3);
        return weatherForecast;
    }

    /**
     * Builds one QC forecast slot. index is the slot position on the watch, and the timestamp is
     * 08:00 local time on the forecast's date, in epoch seconds. Both the weather type ordinal and
     * the umbrella flag come from the same QcWeatherType, so they always agree.
     */
    private WeatherForecastReq.WeatherForecastBuilder fillQcWeatherForecast(int index, WeatherForecastDailyInfo forecast) {
        WeatherForecastReq.WeatherForecastBuilder builder = new WeatherForecastReq.WeatherForecastBuilder();
        QcWeatherType weatherType = forecast.getWeatherGroup().toQcWeatherType();
        // 08:00 is combined with the date in ZoneId.systemDefault(), so the resulting epoch second
        // depends on the phone's time zone.
        long timestamp = LocalDateTime.of(forecast.getDate(), LocalTime.of(8, 0)).atZone(ZoneId.systemDefault()).toInstant().getEpochSecond();
        builder.setIndex(index)
                .setTimeStamp(timestamp)
                .setMinDegree((int) Math.round(forecast.getMinTemperature()))
                .setMaxDegree((int) Math.round(forecast.getMaxTemperature()))
                .setWeatherType(weatherType.ordinal())
                .setTakeUmbrella(weatherType.takeUmbrella());
        return builder;
    }

    /**
     * Sends typed weather to the watch of the given model. A result of true means the command was
     * accepted for sending, not that the watch stored it; asynchronous failures arrive later as a
     * "writeError" event tagged with operationId. When enabled is false, most branches send a
     * blank or zeroed payload instead of nothing.
     */
    void setWeather(int operationId, OperateManager operateManager, DeviceModel deviceModel,
                    boolean enabled, sk.evdaro.carneo.Managers.Types.WeatherForecast weatherForecast, MethodChannel.Result result) {
        // The device may be null or of another class; each branch that uses it checks with
        // instanceof, which is false for null.
        Device device = deviceManager.getDevice(deviceModel);
        // The first group of models has no weather and answers false. ESSENTIAL_1 and NONE are not
        // implemented. Success paths break out early, so anything reaching the end of a case
        // answers false.
        switch (deviceModel) {
            // all DeviceModels that have not weather function
            case U7:
            case HLIFE:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
            case ESSENTIAL_2_PLUS:
            case HLIFE_PLATINUM:
            case QUEEN:
            case ATHLETE:
                result.success(false);
                break;

            case ESSENTIAL_1:
            case NONE:
                result.notImplemented();
                break;

            // all DeviceModels that support weather forecast
            case ESSENTIAL_3_HR:
                // A device that is not a CommonTjdDevice, including null, falls straight to false
                // without a writeError event.
                if (device instanceof CommonTjdDevice) {
                    // Needs the connected flag, Dev.IsFunction(2) and a positive
                    // weatherForecastCount. If any check fails, a writeError event is raised
                    // before false is answered.
                    if (((CommonTjdDevice) device).hasConnectedFlag()
                            && Dev.IsFunction(2)
                            && ((CommonTjdDevice) device).weatherForecastCount > 0) {
                        WeatherForecastInfo info = weatherForecast != null ? weatherForecast.getCurrent() : null;
                        WeatherForecastDailyInfo today = weatherForecast != null ? weatherForecast.getToday() : null;
                        BracltWeatherSet.WeatherSetData weatherSetObject = new BracltWeatherSet.WeatherSetData();
                        // Real data needs enabled, a forecast and today's entry; current
                        // conditions are optional. Without them wCurrent is left unassigned.
                        if (enabled && weatherForecast != null
                                && today != null) {
                            // NFD splits accented letters into base letter plus mark, and the
                            // regex then drops every non-ASCII character, so "č" becomes "c" while
                            // characters with no ASCII base vanish entirely.
                            weatherSetObject.wCityName = Normalizer.normalize(weatherForecast.getCity(), Normalizer.Form.NFD)
                                    .replaceAll("[^\\p{ASCII}]", "");
                            weatherSetObject.wType = today.getWeatherGroup().toTjdWeatherType().ordinal();
                            weatherSetObject.wMegathermal = (int)Math.round(today.getMaxTemperature());
                            weatherSetObject.wHypothermia = (int)Math.round(today.getMinTemperature());
                            // Average of max and min, rounded. For example, max 24.4 and min 13.0
                            // give 18.7, which is sent as 19.
                            weatherSetObject.wAverage = (int)Math.round((today.getMaxTemperature() + today.getMinTemperature()) / 2.0);
                            if (info != null) {
                                weatherSetObject.wCurrent = (int)Math.round(info.getTemperature());
                            }
                        }
                        else {
                            // Disabled or missing data sends a zeroed record with an empty city
                            // and type 4.
                            weatherSetObject.wType = 4;
                            weatherSetObject.wMegathermal = 0;
                            weatherSetObject.wHypothermia = 0;
                            weatherSetObject.wAverage = 0;
                            weatherSetObject.wCityName = "";
                            weatherSetObject.wCurrent = 0;
                        }
                        // The call is synchronous and returns a status string. Only "OK" gives
                        // true; any other value falls through to false without a writeError event.
                        String rVal = L4Command.SynTjdWeatherSet(weatherSetObject);
                        if (rVal.equals("OK")) {
                            result.success(true);
                            break;
                        }
                    }
                    else {
                        deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                }
                result.success(false);
                break;

            case COOLFIT:
                // A missing kct connection or an uninitialized singleton answers false silently.
                if (operateManager.kct != null && CommonKctSingleton.isInitialized()) {
                    // Only connect state 3 proceeds; any other state raises writeError and then
                    // answers false.
                    if (operateManager.kct.getConnectState() == 3) {
                        // Three days: today (current weather if available), tomorrow and the day after.

                        HashMap<String, Object> objToday = new HashMap<>();
                        HashMap<String, Object> objTomorrow = new HashMap<>();
                        HashMap<String, Object> objAfterTomorrow = new HashMap<>();
                        WeatherForecastInfo info = weatherForecast != null ? weatherForecast.getCurrent() : null;
                        WeatherForecastDailyInfo today = weatherForecast != null ? weatherForecast.getToday() : null;
                        WeatherForecastDailyInfo tomorrow = weatherForecast != null ? weatherForecast.getTomorrow() : null;
                        WeatherForecastDailyInfo afterTomorrow = weatherForecast != null ? weatherForecast.getAfterTomorrow() : null;
                        // Today prefers the current temperature and falls back to today's maximum.
                        // For example, a current 14.2 becomes lowTem 13 and highTem 15. Without
                        // either value, or when disabled, the zeroed today map is used.
                        if (enabled && (info != null || today != null)) {
                            if (info != null) {
                                fillKctBleHashMap(objToday, info.getTemperature(), info.getWeatherGroup());
                            }
                            else {
                                fillKctBleHashMap(objToday, today.getMaxTemperature(), today.getWeatherGroup());
                            }
                        }
                        else {
                            fillKctBleHashMapAsDisabled(objToday);
                        }
                        // Later days use only their maximum temperature, widened by
                        // fillKctBleHashMap into a two-degree band.
                        if (enabled && tomorrow != null) {
                            fillKctBleHashMap(objTomorrow, tomorrow.getMaxTemperature(), tomorrow.getWeatherGroup());
                        }
                        else {
                            fillKctBleHashMapAsDisabled(objTomorrow);
                        }
                        if (enabled && afterTomorrow != null) {
                            fillKctBleHashMap(objAfterTomorrow, afterTomorrow.getMaxTemperature(), afterTomorrow.getWeatherGroup());
                        }
                        else {
                            fillKctBleHashMapAsDisabled(objAfterTomorrow);
                        }

                        // all arrays are ready, send command
                        byte[] command = BLEBluetoothManager.BLE_COMMAND_a2d_synWeatherData_pack(
                                objToday, objTomorrow, objAfterTomorrow);
                        // A null pack answers false without a writeError event.
                        if (command != null) {
                            // The callback for action 48 is registered before sending so that a
                            // device-side error raises writeError. Success is ignored, because the
                            // result has already been answered true by then.
                            CommonKctSingleton.getInstance().setResultCallback(48, new IDeviceOperation() {
                                @Override
                                public void onSuccess(int action, Object... args) {
                                }
                                @Override
                                public void onError(int result) {
                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                }
                            });
                            operateManager.kct.sendCommand_a2d(command);
                            result.success(true);
                            break;
                        }
                    }
                    else {
                        deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                }
                result.success(false);
                break;

            case PRIME_PLATINUM:
                if (operateManager.kct != null && CommonKctSingleton.isInitialized()) {
                    if (operateManager.kct.getConnectState() == 3) {
                        // Three days: today (current weather if available), tomorrow and the day after.

                        HashMap<String, Object> objToday = new HashMap<>();
                        HashMap<String, Object> objTomorrow = new HashMap<>();
                        HashMap<String, Object> objAfterTomorrow = new HashMap<>();
                        WeatherForecastInfo info = weatherForecast != null ? weatherForecast.getCurrent() : null;
                        WeatherForecastDailyInfo today = weatherForecast != null ? weatherForecast.getToday() : null;
                        WeatherForecastDailyInfo tomorrow = weatherForecast != null ? weatherForecast.getTomorrow() : null;
                        WeatherForecastDailyInfo afterTomorrow = weatherForecast != null ? weatherForecast.getAfterTomorrow() : null;
                        // The city is sent only when enabled. An empty name becomes a single space
                        // before normalization.
                        String city = enabled && weatherForecast != null ? weatherForecast.getCity() : "";
                        city = city.isEmpty() ? " " : city;
                        // Stripping non-ASCII can empty the name again (for example, a name
                        // written only in CJK characters), which is why the pack call checks
                        // isEmpty once more.
                        city = Normalizer.normalize(city, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

                        if (enabled) {
                            // Enabled with no data at all answers false and sends nothing, not
                            // even placeholders.
                            if (info == null && today == null && tomorrow == null && afterTomorrow == null) {
                                result.success(false);
                                break;
                            }
                            // Current conditions win over today's daily entry. They supply their
                            // own date (from getDateTime) and their own min and max, and both
                            // current and today get the day or night code.
                            if (info != null) {
                                fillKctMtkHashMap(objToday, info.getDateTime().toLocalDate(),
                                        info.getMinTemperature(), info.getMaxTemperature(), info.getWeatherGroup(), true);
                            }
                            else if (today != null) {
                                fillKctMtkHashMap(objToday, today.getDate(),
                                        today.getMinTemperature(), today.getMaxTemperature(), today.getWeatherGroup(), true);
                            }
                            else {
                                // Dated placeholder for today. The dayAdd values 0, 1 and 2 keep
                                // each slot's date and weekday correct even without data.
                                fillKctBleHashMapAsDisabled(objToday, 0);
                            }
                            if (tomorrow != null) {
                                fillKctMtkHashMap(objTomorrow, tomorrow.getDate(),
                                        tomorrow.getMinTemperature(), tomorrow.getMaxTemperature(), tomorrow.getWeatherGroup(), false);
                            }
                            else {
                                fillKctBleHashMapAsDisabled(objTomorrow, 1);
                            }
                            if (afterTomorrow != null) {
                                fillKctMtkHashMap(objAfterTomorrow, afterTomorrow.getDate(),
                                        afterTomorrow.getMinTemperature(), afterTomorrow.getMaxTemperature(), afterTomorrow.getWeatherGroup(), false);
                            }
                            else {
                                fillKctBleHashMapAsDisabled(objAfterTomorrow, 2);
                            }
                        }
                        else {
                            // When disabled, all three placeholders use dayAdd 0, so every slot
                            // carries today's date and weekday.
                            fillKctBleHashMapAsDisabled(objToday, 0);
                            fillKctBleHashMapAsDisabled(objTomorrow, 0);
                            fillKctBleHashMapAsDisabled(objAfterTomorrow, 0);
                        }

                        byte[] command = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKWeatherData_pack(
                                city.isEmpty() ? " " : city, objToday, objTomorrow, objAfterTomorrow);
                        // Unlike COOLFIT, no result callback is registered here, so a device-side
                        // failure after sending is not reported. Only a null pack gives false.
                        if (command != null) {
                            operateManager.kct.sendCommand_a2d(command);
                            result.success(true);
                            break;
                        }
                    }
                    else {
                        deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                }
                result.success(false);
                break;

            case SLIMFIT:
                // Needs an initialized SDK. Otherwise false is answered with no event.
                if (SNBLEManager.getInstance() != null
                        && SNBLEManager.getInstance().isSDKInitialized()) {
                    if (SNBLEManager.getInstance().isConnected()) {
                        // When disabled nothing is sent, yet a connected watch still answers true.
                        if (enabled) {
                            byte[] command;
                            WeatherForecastInfo info = weatherForecast != null ? weatherForecast.getCurrent() : null;
                            WeatherForecastDailyInfo today = weatherForecast != null ? weatherForecast.getToday() : null;
                            WeatherForecastDailyInfo tomorrow = weatherForecast != null ? weatherForecast.getTomorrow() : null;
                            WeatherForecastDailyInfo afterTomorrow = weatherForecast != null ? weatherForecast.getAfterTomorrow() : null;
                            // current weather with today's temperature range
                            if (info != null) {
                                if (today != null) {
                                    command = SNCMD.getInstance().setDeviceWeatherInfo(
                                            info.getWeatherGroup().toDalvanexWeatherType().ordinal(),
                                            (int)Math.round(info.getTemperature()),
                                            (int)Math.round(today.getMaxTemperature()),
                                            (int)Math.round(today.getMinTemperature()),
                                            0);
                                    if (command != null) {
                                        // The listener detaches itself on its first response and
                                        // turns an unsuccessful response into writeError. Only
                                        // slot 0 gets a listener; slots 1 and 2 are sent without
                                        // one, so their failures are not reported.
                                        OnDeviceCommStatusListener callback = new OnDeviceCommStatusListener() {
                                            @Override
                                            public void onResponse(boolean isSuccessful) {
                                                SNBLEManager.getInstance().removeListener(this);
                                                if (!isSuccessful) {
                                                    deviceManager.runFlutterEventHandler("writeError", operationId);
                                                }
                                            }
                                        };
                                        SNBLEManager.getInstance().removeListener(callback);
                                        SNBLEManager.getInstance().sendCMD(command, callback);
                                    }
                                }
                            }
                            if (tomorrow != null) {
                                // Future days have no current temperature, so the midpoint of min
                                // and max is used. For example, min 10.4 and max 17.0 give 13.7,
                                // sent as 14. The last argument is the day offset: 0, 1 or 2.
                                command = SNCMD.getInstance().setDeviceWeatherInfo(
                                        tomorrow.getWeatherGroup().toDalvanexWeatherType().ordinal(),
                                        (int)Math.round((tomorrow.getMinTemperature() + tomorrow.getMaxTemperature()) / 2.0),
                                        (int)Math.round(tomorrow.getMaxTemperature()),
                                        (int)Math.round(tomorrow.getMinTemperature()),
                                        1);
                                if (command != null) {
                                    SNBLEManager.getInstance().sendCMD(command);
                                }
                            }
                            if (afterTomorrow != null) {
                                command = SNCMD.getInstance().setDeviceWeatherInfo(
                                        afterTomorrow.getWeatherGroup().toDalvanexWeatherType().ordinal(),
                                        (int)Math.round((afterTomorrow.getMinTemperature() + afterTomorrow.getMaxTemperature()) / 2.0),
                                        (int)Math.round(afterTomorrow.getMaxTemperature()),
                                        (int)Math.round(afterTomorrow.getMinTemperature()),
                                        2);
                                if (command != null) {
                                    SNBLEManager.getInstance().sendCMD(command);
                                }
                            }
                        }
                        // Answers true whichever of the three commands were actually sent,
                        // including none.
                        result.success(true);
                        break;
                    }
                    else {
                        deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                }
                result.success(false);
                break;

            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case ADVENTURE_2ND_GEN:
            case SONIQ:
            case GEAR_CUBE:
            case TIK_TOK:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case MATRIXX:
            case GEAR_DELUXE:
                if (device instanceof CommonHtSmartDevice) {
                    CommonHtSmartDevice common = (CommonHtSmartDevice) device;
                    WristbandManager manager = common.getWristbandManager();
                    HtSmartDisposableManager disposable = common.getDisposableManager();
                    // A missing wristband manager or disposable manager answers false with no
                    // event. A disconnected manager raises writeError first.
                    if (manager != null && disposable != null) {
                        if (manager.isConnected()) {
                            WeatherForecastInfo info = weatherForecast != null ? weatherForecast.getCurrent() : null;
                            WeatherForecastDailyInfo today = weatherForecast != null ? weatherForecast.getToday() : null;
                            String city = enabled && weatherForecast != null ? weatherForecast.getCity() : "";
                            // Current conditions are required even when disabled. Without them
                            // nothing is sent and false is answered. Because info is non-null
                            // here, weatherForecast is non-null too.
                            if (info != null) {
                                WeatherToday weatherToday;
                                List<WeatherForecast> forecasts = new ArrayList<>();
                                if (enabled) {
                                    // today may be null here, in which case
                                    // fillHtSmartTodayWeather takes low, high and code from
                                    // current.
                                    weatherToday = fillHtSmartTodayWeather(today, info);
                                    WristbandConfig config = manager.getWristbandConfig();
                                    // Future days are added only when the wristband version
                                    // reports extended forecast support. Otherwise an empty list
                                    // is sent with today's weather.
                                    if (config != null
                                            && config.getWristbandVersion() != null
                                            && config.getWristbandVersion().isExtWeatherForecast()) {
                                        WeatherForecast forecast;
                                        int i = 1;
                                        int count = 0;
                                        // Walks the numbered forecasts from 1 and stops at the
                                        // first null, reusing the today variable as the loop item.
                                        // The count is not capped by the device's expected count.
                                        while (i <= weatherForecast.getForecastCount()) {
                                            today = weatherForecast.getForecast(i);
                                            if (today != null) {
                                                forecast = fillHtSmartWeatherForecast(today);
                                                forecasts.add(forecast);
                                                count++;
                                            } else
                                                break;
                                            i++;
                                        }
                                        // pad with empty forecasts up to the count the device expects
                                        while (count < common.weatherForecastCount) {
                                            forecast = emptyHtSmartWeatherForecast();
                                            forecasts.add(forecast);
                                            count++;
                                        }
                                    }
                                } else {
                                    weatherToday = emptyHtSmartTodayWeather();
                                }
                                // setWeather is subscribed with an empty completion action and an
                                // error handler, so only failures surface, as writeError on the
                                // main thread. The subscription is kept under the WEATHER slot of
                                // the disposable manager, and the result is answered true before
                                // the send completes.
                                disposable.set(HtSmartDisposableType.WEATHER, manager.setWeather(
                                        city, System.currentTimeMillis(), weatherToday, forecasts)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> {

                                        }, e -> {
                                            deviceManager.runFlutterEventHandler("writeError", operationId);
                                        }));
                                result.success(true);
                                break;
                            }
                        } else {
                            deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    }
                }
                result.success(false);
                break;

            case SLICKFIT_OXYGEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case HEILOO_2ND_GEN:
            case GEAR_2ND_GEN:
            case ARTEMIS:
                if (device instanceof CommonCrpDevice) {
                    CommonCrpDevice dev = (CommonCrpDevice) device;
                    CRPBleConnection connection = dev.getConnection();
                    // Only a non-null connection is required. When disabled, or when the device
                    // lacks forecast support, nothing is sent and the result is still true.
                    if (connection != null ) {
                        if (enabled) {
                            if (dev.hasWeatherForecast()) {
                                CRPFutureWeatherInfo crpFutureWeatherInfo = new CRPFutureWeatherInfo();
                                List<CRPFutureWeatherInfo.FutureBean> futureList = new ArrayList<>();
                                WeatherForecastInfo current = weatherForecast.getCurrent();
                                if (current != null) {
                                    // Today's weather is sent only when current conditions exist.
                                    // It carries the city, two empty strings, the literal 10, the
                                    // rounded current temperature and the CRP weather type.
                                    connection.sendTodayWeather(new CRPTodayWeatherInfo(weatherForecast.getCity(), "", "", 10,
                                            (int) Math.round(current.getTemperature()), current.getWeatherGroup().toCrpWeatherType()));
                                }
                                // The future list starts with today when present, then numbered
                                // forecasts 1 to min(deviceDays, forecastDays), stopping at the
                                // first null. For example, with today present, 6 device days and 4
                                // complete forecasts, 5 entries are sent. Without today, every
                                // later entry moves up one position.
                                WeatherForecastDailyInfo forecast = weatherForecast.getToday();
                                if (forecast != null) {
                                    futureList.add(new CRPFutureWeatherInfo.FutureBean(forecast.getWeatherGroup().toCrpWeatherType(),
                                            (int) Math.round(forecast.getMinTemperature()),
                                            (int) Math.round(forecast.getMaxTemperature())));
                                }
                                int deviceDays = dev.getWeatherForecastDays(),
                                        forecastDays = weatherForecast.getForecastCount(),
                                        days = 1;
                                while (days <= deviceDays && days <= forecastDays) {
                                    forecast = weatherForecast.getForecast(days);
                                    if (forecast != null) {
                                        futureList.add(new CRPFutureWeatherInfo.FutureBean(forecast.getWeatherGroup().toCrpWeatherType(),
                                                (int) Math.round(forecast.getMinTemperature()),
                                                (int) Math.round(forecast.getMaxTemperature())));
                                    } else
                                        break;
                                    days++;
                                }
                                // An empty future list is not sent at all.
                                if (futureList.size() > 0) {
                                    crpFutureWeatherInfo.setFuture(futureList);
                                    connection.sendFutureWeather(crpFutureWeatherInfo);
                                }
                            }
                        }
                        result.success(true);
                        break;
                    }
                }
                result.success(false);
                break;

            case PHOENIX:
                if (device instanceof CommonQcDevice) {
                    CommonQcDevice dev = (CommonQcDevice) device;
                    CommandHandle commandHandle = dev.getCommandHandle();
                    SetTimeRsp supportedFeatures = dev.getSupportedFeatures();
                    // Needs a command handle and reported weather support. Otherwise false is
                    // answered with no writeError event.
                    if (commandHandle != null
                            && supportedFeatures != null
                            && supportedFeatures.mSupportWeather) {
                        // at most 5 forecasts are sent, today's forecast goes first
                        List<WeatherForecastReq.WeatherForecastBuilder> builders = new ArrayList<>();
                        if (enabled && weatherForecast != null) {
                            // index counts only the builders actually added, so slot numbers stay
                            // contiguous when forecasts are missing. For example, today plus
                            // forecasts 1 to 7 yield slots 0 to 4, filled from today and forecasts
                            // 1 to 4.
                            int index = 0;
                            WeatherForecastDailyInfo info = weatherForecast.getToday();
                            if (info != null) {
                                builders.add(fillQcWeatherForecast(index, info));
                                index++;
                            }
                            int stop = weatherForecast.getForecastCount();
                            for (int i = 1; i <= stop && builders.size() < 5; i++) {
                                info = weatherForecast.getForecast(i);
                                if (info != null) {
                                    builders.add(fillQcWeatherForecast(index, info));
                                    index++;
                                }
                            }
                        }
                        // The switch is turned on only when enabled and at least one builder
                        // exists. A disabled or empty request therefore sends only the switch-off
                        // command.
                        boolean enabl = enabled && !builders.isEmpty();
                        // Sending is two-step: the DegreeSwitch write goes first, and forecasts
                        // are written only after it responds with status 0. A null or failed
                        // response raises writeError and sends no forecasts.
                        commandHandle.executeReqCmd(DegreeSwitchReq.getWriteInstance(enabl, true),
                                new ICommandResponse<DegreeSwitchRsp>() {
                                    @Override
                                    public void onDataResponse(DegreeSwitchRsp resultEntity) {
                                        if (resultEntity != null && resultEntity.getStatus() == 0) {
                                            // The counter is shared by all forecast callbacks and
                                            // numbers responses in arrival order, so a logged
                                            // index is the response order rather than necessarily
                                            // the builder's slot.
                                            AtomicInteger index = new AtomicInteger(0);
                                            for (int i = 0; i < builders.size(); i++) {
                                                WeatherForecastReq.WeatherForecastBuilder builder = builders.get(i);
                                                // All forecast writes are issued at once, without
                                                // waiting for earlier ones to respond.
                                                commandHandle.executeReqCmd(
                                                        WeatherForecastReq.getWriteInstance(builder),
                                                        new ICommandResponse<WeatherForecastRsp>() {
                                                            @Override
                                                            public void onDataResponse(WeatherForecastRsp resultEntity) {
                                                                int i = index.getAndIncrement();
                                                                // A nonzero status is only logged. Forecast write
                                                                // failures never raise writeError.
                                                                if (resultEntity.getStatus() == 0)
                                                                    LogHelper.d("Weather saved (index " + i + ").");
                                                                else
                                                                    LogHelper.d("Weather saving error (index " + i + ").");
                                                            }
                                                        });
                                            }
                                        } else {
                                            deviceManager.runFlutterEventHandler("writeError", operationId);
                                        }
                                    }
                                });
                        // Answered true as soon as the switch request is issued, before any device
                        // response.
                        result.success(true);
                        break;
                    }
                }
                result.success(false);
                break;
        }
    }

    /**
     * Builds the daily bean from a raw list of forecast items for up to five days. The header
     * carries the phone's current date and time (seconds zeroed), the city name and its country.
     * Each day is summarised from the items whose shifted time falls between one local midnight
     * and the next.
     */
    private WeatherDayBean getZaldevelWeatherDayBean(WeatherForecastObject weatherForecast) {
        WeatherDayBean rValue;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS" , Locale.getDefault());
        Calendar now = Calendar.getInstance();

        List<WeatherForecastListItem> forecast = weatherForecast.getList();
        rValue = new WeatherDayBean();
        rValue.day = now.get(Calendar.DAY_OF_MONTH);
        rValue.month = now.get(Calendar.MONTH) + 1;
        rValue.year = now.get(Calendar.YEAR);
        rValue.hour = now.get(Calendar.HOUR_OF_DAY);
        rValue.minute = now.get(Calendar.MINUTE);
        rValue.second = 0;
        rValue.cityName = weatherForecast.getCity().getName();
        rValue.locationName = weatherForecast.getCity().getCountry();
        rValue.list = new ArrayList<>();

        // Each item time is shifted by this offset before bucketing. For example, an offset of
        // 7200 moves every item two hours earlier before it is compared with local midnights.
        int offset = weatherForecast.getCity().getTimezone();
        Calendar dayStart = Calendar.getInstance(), dayEnd = Calendar.getInstance();
        dayStart.set(dayStart.get(Calendar.YEAR), dayStart.get(Calendar.MONTH), dayStart.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        Calendar sunRise = Calendar.getInstance(), sunSet = Calendar.getInstance();
        // Sunrise and sunset arrive in seconds and are converted to milliseconds. A value of zero
        // or less leaves the matching string empty for every day.
        long sunRiseTime = weatherForecast.getCity().getSunrise() * 1000L;
        long sunSetTime = weatherForecast.getCity().getSunset() * 1000L;
        if (sunRiseTime > 0)
            sunRise.setTimeInMillis(sunRiseTime);
        if (sunSetTime > 0)
            sunSet.setTimeInMillis(sunSetTime);

        // make daily weather data for up to 5 days starting at today's midnight,
        // days without data are skipped

        for (int i = 1; i <= 5; i++) {
            long startTime = dayStart.getTimeInMillis();
            dayEnd.setTimeInMillis(dayStart.getTimeInMillis());     // end part
            dayEnd.add(Calendar.DAY_OF_MONTH, 1);   // one item means one day of weather forecast
            long endTime = dayEnd.getTimeInMillis();
            List<WeatherForecastListItem> items = new ArrayList<>();
            // prepare 3 hour interval forecasts, from midnight to midnight
            for (WeatherForecastListItem item : forecast) {
                // The bounds are half-open: an item exactly at the next midnight belongs to the
                // next day.
                long dt = (item.getDt() - offset) * 1000L;
                if (dt >= startTime && dt < endTime ) {
                    items.add(item);
                }
            }
            // The window advances before the skip check, so a day without data still moves on to
            // the next day. Moving this below the continue would retry the same day forever.
            dayStart.setTimeInMillis(endTime);
            // Only the first item's weather list is checked, because its first entry alone
            // supplies the day's weather id and name.
            if (items.isEmpty() || items.get(0).getWeather().isEmpty()) {
                continue;
            }
            // compute extremes and sums by 3 hours forecasts
            double lowTemperature = items.get(0).getMain().getTempMin();
            double highTemperature = items.get(0).getMain().getTempMax();
            WeatherForecastWind wind = items.get(0).getWind();
            double probabilityOfRainfall = items.get(0).getPop();
            int weatherId = items.get(0).getWeather().get(0).getId();
            String weatherName = items.get(0).getWeather().get(0).getMain();
            int humiditySum = 0;
            for (WeatherForecastListItem item : items) {
                lowTemperature = Math.min(lowTemperature, item.getMain().getTempMin());
                highTemperature = Math.max(highTemperature, item.getMain().getTempMax());
                probabilityOfRainfall = Math.max(probabilityOfRainfall, item.getPop());
                if (item.getWind().getSpeed() > wind.getSpeed())
                    wind = item.getWind();
                humiditySum += item.getMain().getHumidity();
            }
            String sunriseString = "";
            if (sunRiseTime > 0) {
                Calendar sun = Calendar.getInstance();
                sun.setTimeInMillis(startTime);
                // The sunrise time of day is read in the phone's time zone and grafted onto this
                // day's midnight, so every day shows the same clock time.
                sun.set(Calendar.HOUR_OF_DAY, sunRise.get(Calendar.HOUR_OF_DAY));
                sun.set(Calendar.MINUTE, sunRise.get(Calendar.MINUTE));
                sun.set(Calendar.SECOND, sunRise.get(Calendar.SECOND));
                // sunrise time of day applied to this day
                sunriseString = simpleDateFormat.format(sun.getTimeInMillis());
            }
            String sunsetString = "";
            if (sunSetTime > 0) {
                Calendar sun = Calendar.getInstance();
                sun.setTimeInMillis(startTime);
                sun.set(Calendar.HOUR_OF_DAY, sunSet.get(Calendar.HOUR_OF_DAY));
                sun.set(Calendar.MINUTE, sunSet.get(Calendar.MINUTE));
                sun.set(Calendar.SECOND, sunSet.get(Calendar.SECOND));
                // sunset time of day applied to this day
                sunsetString = simpleDateFormat.format(sun.getTimeInMillis());
            }
            WeatherDayBean.Data data = new WeatherDayBean.Data();
            // Places the "now" value two thirds of the way from low to high. For example, low 10
            // and high 19 give 10 + 9 / 1.5 = 16.
            data.now_temperature = (int)Math.round(lowTemperature + ((highTemperature - lowTemperature) / 1.5));
            data.low_temperature = (int)Math.round(lowTemperature);
            data.high_temperature = (int)Math.round(highTemperature);
            // Mean humidity over the day's items. For example, 8 items summing to 564 give 70.5,
            // which rounds to 71. items is never empty here because of the earlier skip.
            data.humidity = (int)Math.round((double)humiditySum / (double)items.size());
            data.aqi = 0;
            data.weather_id = weatherId;
            data.weather_name = weatherName;
            data.Wind_speed = (int)Math.round(wind.getSpeed());
            data.wind_info = wind.getDeg();
            // Converts the day's highest probability from a fraction to a percent: 0.37 becomes
            // 37.
            data.Probability_of_rainfall = (int) Math.round(probabilityOfRainfall * 100.0);
            data.sun_rise = sunriseString;
            data.sun_set = sunsetString;
            data.ultraviolet_rays = 0;
            data.pm_ultraviolet_rays = 0;
            rValue.list.add(data);
        }

        return rValue;
    }

    /**
     * Builds the hourly bean from the first entries of the raw list. The header fields are filled
     * the same way as in getZaldevelWeatherDayBean.
     */
    private WeatherPerHourBean getZaldevelWeatherPerHourBean(WeatherForecastObject weatherForecast) {
        WeatherPerHourBean rValue;
        Calendar now = Calendar.getInstance();

        List<WeatherForecastListItem> forecast = weatherForecast.getList();
        rValue = new WeatherPerHourBean();
        rValue.day = now.get(Calendar.DAY_OF_MONTH);
        rValue.month = now.get(Calendar.MONTH) + 1;
        rValue.year = now.get(Calendar.YEAR);
        rValue.hour = now.get(Calendar.HOUR_OF_DAY);
        rValue.minute = now.get(Calendar.MINUTE);
        rValue.second = 0;
        rValue.cityName = weatherForecast.getCity().getName();
        rValue.locationName = weatherForecast.getCity().getCountry();
        rValue.list = new ArrayList<>();

        // hourly forecast structure: up to 8 entries of the list, each entry added three times

        for (int i = 0; i < Math.min(8, forecast.size()); i++) {
            WeatherForecastListItem item = forecast.get(i);
            WeatherPerHourBean.Data data = new WeatherPerHourBean.Data();
            data.now_temperature = (int)Math.round(item.getMain().getTemp());
            data.low_temperature = (int)Math.round(item.getMain().getTempMin());
            data.high_temperature = (int)Math.round(item.getMain().getTempMax());
            data.humidity = item.getMain().getHumidity();
            // An item with an empty weather list falls back to id 800 and name "clear".
            data.weather_id = !item.getWeather().isEmpty() ? item.getWeather().get(0).getId() : 800;
            data.weather_name = !item.getWeather().isEmpty() ? item.getWeather().get(0).getMain() : "clear";
            data.Wind_speed = (int)Math.round(item.getWind().getSpeed());
            data.wind_info = item.getWind().getDeg();
            data.Probability_of_rainfall = (int)Math.round(item.getPop() * 100);
            data.ultraviolet_rays = 0;
            rValue.list.add(data);
            rValue.list.add(data);
            rValue.list.add(data);
        }

        return rValue;
    }

    /**
     * Only ATHLETE takes the raw forecast object. Every other model with weather answers false
     * here.
     */
    public void setWeatherRaw(int operationId, OperateManager operateManager, DeviceModel deviceModel,
                              boolean enabled, WeatherForecastObject weatherForecast, MethodChannel.Result result) {
        // Unlike setWeather, every model except ATHLETE answers before the device is used.
        Device device = deviceManager.getDevice(deviceModel);
        switch (deviceModel) {
            // all DeviceModels without weather function or without access to JSON weather data
            case ESSENTIAL_3_HR:
            case COOLFIT:
            case PRIME_PLATINUM:
            case SLIMFIT:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case ADVENTURE_2ND_GEN:
            case SONIQ:
            case GEAR_CUBE:
            case PRIME_GTR:
            case TIK_TOK:
            case PRIME_GTR_WOMAN:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case MATRIXX:
            case GEAR_DELUXE:
            case SLICKFIT_OXYGEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case HEILOO_2ND_GEN:
            case GEAR_2ND_GEN:
            case ARTEMIS:
            case PHOENIX:
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
            case HLIFE_PLATINUM:
            case HLIFE:
            case QUEEN:
            case ESSENTIAL_2_PLUS:
                result.success(false);
                break;

            case ESSENTIAL_1:
            case NONE:
                result.notImplemented();
                break;

            // all DeviceModels that support weather forecast, and full JSON access
            case ATHLETE:
                // Sends to ATHLETE watches through ControlBleTools. It requires a
                // CommonZaldevelDevice that is connected and has a tool; anything else falls to
                // the final answer below.
                if (device instanceof CommonZaldevelDevice) {
                    CommonZaldevelDevice dev = (CommonZaldevelDevice) device;
                    ControlBleTools bleTool = dev.getControlBleTools();
                    if (dev.isConnected() && bleTool != null) {
                        // Disabling sends a daily bean with a zeroed date, empty names and no
                        // days. The result is answered true before the send reports its state.
                        if (!enabled) {
                            WeatherDayBean weatherContentInfo = new WeatherDayBean();
                            weatherContentInfo.day = 0;
                            weatherContentInfo.month = 0;
                            weatherContentInfo.year = 0;
                            weatherContentInfo.hour = 0;
                            weatherContentInfo.minute = 0;
                            weatherContentInfo.second = 0;
                            weatherContentInfo.cityName = "";
                            weatherContentInfo.locationName = "";
                            weatherContentInfo.list = new ArrayList<>();
                            bleTool.sendWeatherDailyForecast(weatherContentInfo, new ParsingStateManager.SendCmdStateListener() {
                                @Override
                                public void onState(SendCmdState state) {
                                    if (state != SendCmdState.SUCCEED) {
                                        LogHelper.d("Function sendWeatherDailyForecast failed (" + state + ").");
                                        deviceManager.runFlutterEventHandler("writeError", operationId);
                                    }
                                }
                            });
                            result.success(true);
                            break;
                        }
                        else {
                            // Enabling without a forecast answers false and sends nothing, not
                            // even the app weather switch.
                            if (weatherForecast == null) {
                                result.success(false);
                                break;
                            }
                            // The app weather switch is turned on first, but its failure is only
                            // logged, never reported. The daily and hourly sends follow straight
                            // away without waiting for it.
                            bleTool.setAppWeatherSwitch(true, new ParsingStateManager.SendCmdStateListener() {
                                @Override
                                public void onState(SendCmdState state) {
                                    if (state != SendCmdState.SUCCEED) {
                                        LogHelper.d("Function setAppWeatherSwitch failed (" + state + ").");
                                    }
                                }
                            });
                            // Daily and hourly data are built from the same forecast object, and
                            // each send raises writeError if its final state is not SUCCEED.
                            WeatherDayBean weatherContentInfo = getZaldevelWeatherDayBean(weatherForecast);
                            bleTool.sendWeatherDailyForecast(weatherContentInfo, new ParsingStateManager.SendCmdStateListener() {
                                @Override
                                public void onState(SendCmdState state) {
                                    if (state != SendCmdState.SUCCEED) {
                                        LogHelper.d("Function sendWeatherDailyForecast failed (" + state + ").");
                                        deviceManager.runFlutterEventHandler("writeError", operationId);
                                    }
                                }
                            });
                            WeatherPerHourBean weatherPerHourBean = getZaldevelWeatherPerHourBean(weatherForecast);
                            bleTool.sendWeatherPreHour(weatherPerHourBean, new ParsingStateManager.SendCmdStateListener() {
                                @Override
                                public void onState(SendCmdState state) {
                                    if (state != SendCmdState.SUCCEED) {
                                        LogHelper.d("Function sendWeatherPreHour failed (" + state + ").");
                                        deviceManager.runFlutterEventHandler("writeError", operationId);
                                    }
                                }
                            });
                        }

                        result.success(true);
                        break;
                    }
                }
                // Reached when the device is not a CommonZaldevelDevice, is disconnected, or has
                // no tool. Disabling then reports success while enabling reports false, and no
                // writeError event is raised.
                result.success(!enabled);
                break;
        }
    }

    WeatherManager(DeviceManager deviceManager) {
        super(deviceManager);

        // Locale.US keeps the digits and format of the date string independent of the phone's
        // language.
        kctMtkDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }
}
