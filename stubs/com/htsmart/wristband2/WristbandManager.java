// Stand-in for the HtSmart watch SDK: the link to one watch. Commands are logged under the tag "watch".
package com.htsmart.wristband2;

import android.util.Log;

import com.google.gson.Gson;
import com.htsmart.wristband2.bean.BatteryStatus;
import com.htsmart.wristband2.bean.ConnectionError;
import com.htsmart.wristband2.bean.ConnectionState;
import com.htsmart.wristband2.bean.GameSpace;
import com.htsmart.wristband2.bean.HealthyDataResult;
import com.htsmart.wristband2.bean.SyncDataRaw;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandContacts;
import com.htsmart.wristband2.bean.WristbandNotification;
import com.htsmart.wristband2.bean.WristbandSchedule;
import com.htsmart.wristband2.bean.config.BloodPressureConfig;
import com.htsmart.wristband2.bean.config.DrinkWaterConfig;
import com.htsmart.wristband2.bean.config.FunctionConfig;
import com.htsmart.wristband2.bean.config.HealthyConfig;
import com.htsmart.wristband2.bean.config.NotDisturbConfig;
import com.htsmart.wristband2.bean.config.NotificationConfig;
import com.htsmart.wristband2.bean.config.SedentaryConfig;
import com.htsmart.wristband2.bean.config.TurnWristLightingConfig;
import com.htsmart.wristband2.bean.config.WomenHealthyConfig;
import com.htsmart.wristband2.bean.data.BloodPressureData;
import com.htsmart.wristband2.bean.data.HeartRateData;
import com.htsmart.wristband2.bean.data.OxygenData;
import com.htsmart.wristband2.bean.data.SleepData;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.StepData;
import com.htsmart.wristband2.bean.data.TemperatureData;
import com.htsmart.wristband2.bean.data.TodayTotalData;
import com.htsmart.wristband2.bean.weather.WeatherForecast;
import com.htsmart.wristband2.bean.weather.WeatherToday;
import com.htsmart.wristband2.exceptions.AuthenticatedException;
import com.polidea.rxandroidble2.RxBleDevice;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Unlike the SDK, which exchanges commands with a watch over Bluetooth, this stub keeps the whole
 * watch in static fields shared by every instance, so reads return what tests or earlier writes
 * stored there.
 */
public class WristbandManager {

    // The watch: its config (version flags, settings the app wrote) and the identifier it is bound to.
    public static final WristbandConfig watch = new WristbandConfig();
    public static String boundIdentifier;
    public static final List<WristbandAlarm> alarms = new ArrayList<>();
    public static final List<WristbandSchedule> schedules = new ArrayList<>();
    public static final List<WristbandContacts> contacts = new ArrayList<>();

    // What the watch reports; empty until a test or run fills it.
    public static final List<StepData> steps = new ArrayList<>();
    public static final List<SleepData> sleeps = new ArrayList<>();
    public static final List<HeartRateData> heartRates = new ArrayList<>();
    public static final List<OxygenData> oxygens = new ArrayList<>();
    public static final List<BloodPressureData> bloodPressures = new ArrayList<>();
    public static final List<SportData> sports = new ArrayList<>();
    public static final List<TemperatureData> temperatures = new ArrayList<>();
    public static TodayTotalData todayTotal;
    public static final List<HealthyDataResult> realTimeResults = new ArrayList<>();
    public static final List<GameSpace> games = new ArrayList<>();
    public static BatteryStatus battery;
    public static final PublishSubject<Integer> messages = PublishSubject.create();

    private final PublishSubject<ConnectionState> states = PublishSubject.create();
    private final PublishSubject<ConnectionError> errors = PublishSubject.create();
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;
    private volatile String address;

    private static void log(String command, Object... values) {
        StringBuilder sb = new StringBuilder(command);
        for (Object value : values)
            sb.append(' ').append(value == null || value instanceof String ? String.valueOf(value) : new Gson().toJson(value));
        Log.i("watch", sb.toString());
    }

    /**
     * No radio link is made: once the main thread runs the posted task, the stub fails with a
     * non-retry AuthenticatedException when logging in under an identifier other than the last
     * bound one, and otherwise reports CONNECTED; a close() or a connect to another address in
     * between drops it.
     */
    public void connect(String mac, String identifier, boolean bind, boolean male, int age, int height, float weight) {
        log("connect", mac, identifier, bind ? "BIND" : "LOGIN", male, age, height, weight);
        address = mac;
        state = ConnectionState.CONNECTING;
        states.onNext(state);
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (state != ConnectionState.CONNECTING || !mac.equals(address))
                return;
            if (!bind && !identifier.equals(boundIdentifier)) {
                errors.onNext(new ConnectionError(new AuthenticatedException(), false));
                return;
            }
            boundIdentifier = identifier;
            state = ConnectionState.CONNECTED;
            states.onNext(state);
        });
    }

    public void close() {
        log("close", address);
        address = null;
        if (state != ConnectionState.DISCONNECTED) {
            state = ConnectionState.DISCONNECTED;
            states.onNext(state);
        }
    }

    public boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    public String getConnectedAddress() {
        return isConnected() ? address : null;
    }

    public RxBleDevice getRxBleDevice() {
        return address == null ? null : WristbandApplication.getRxBleClient().getBleDevice(address);
    }

    public WristbandConfig getWristbandConfig() {
        return isConnected() ? watch : null;
    }

    public Observable<ConnectionState> observerConnectionState() {
        return states;
    }

    public Observable<ConnectionError> observerConnectionError() {
        return errors;
    }

    public Observable<Integer> observerWristbandMessage() {
        return messages;
    }

    private <T> Single<T> read(String command, Callable<T> answer) {
        return Single.defer(() -> {
            if (!isConnected())
                return Single.error(new IllegalStateException("not connected"));
            log(command);
            T value = answer.call();
            return value == null ? Single.error(new IllegalStateException("no answer")) : Single.just(value);
        });
    }

    /**
     * Nothing reaches a watch: a write only logs its values and runs store, which the config and
     * list setters use to fill the static fields that later reads return.
     */
    private Completable write(Action store, String command, Object... values) {
        return Completable.defer(() -> {
            if (!isConnected())
                return Completable.error(new IllegalStateException("not connected"));
            log(command, values);
            store.run();
            return Completable.complete();
        });
    }

    private Completable write(String command, Object... values) {
        return write(() -> { }, command, values);
    }

    public Single<WristbandConfig> requestWristbandConfig() {
        return read("requestWristbandConfig", () -> watch);
    }

    public Single<BatteryStatus> requestBattery() {
        return read("requestBattery", () -> battery);
    }

    public Single<List<WristbandAlarm>> requestAlarmList() {
        return read("requestAlarmList", () -> new ArrayList<>(alarms));
    }

    public Single<List<WristbandSchedule>> requestScheduleList() {
        return read("requestScheduleList", () -> new ArrayList<>(schedules));
    }

    public Single<List<GameSpace>> requestGamePushInfo() {
        return read("requestGamePushInfo", () -> new ArrayList<>(games));
    }

    /**
     * Answers a fixed 0 without asking any watch.
     */
    public Single<Integer> requestEnterOTA() {
        return read("requestEnterOTA", () -> 0);
    }

    /**
     * Lock settings are only logged and the answer is always true.
     */
    public Single<Boolean> setLockScreen(boolean enable, byte[] password) {
        return write("setLockScreen", enable, password).toSingleDefault(true);
    }

    public Single<Boolean> setLockGame(boolean enable, byte[] password, int start, int end) {
        return write("setLockGame", enable, password, start, end).toSingleDefault(true);
    }

    /**
     * Language, user info and exercise targets are only logged, not stored, so no later read
     * reflects them.
     */
    public Completable setLanguage(byte language) {
        return write("setLanguage", language);
    }

    public Completable setUserInfo(boolean male, int age, int height, float weight) {
        return write("setUserInfo", male, age, height, weight);
    }

    public Completable setExerciseTarget(int step, int distance, int calorie) {
        return write("setExerciseTarget", step, distance, calorie);
    }

    public Completable setFunctionConfig(FunctionConfig config) {
        return write(() -> watch.functionConfig = config, "setFunctionConfig", config);
    }

    public Completable setNotificationConfig(NotificationConfig config) {
        return write(() -> watch.notificationConfig = config, "setNotificationConfig", config);
    }

    public Completable setNotDisturbConfig(NotDisturbConfig config) {
        return write(() -> watch.notDisturbConfig = config, "setNotDisturbConfig", config);
    }

    public Completable setSedentaryConfig(SedentaryConfig config) {
        return write(() -> watch.sedentaryConfig = config, "setSedentaryConfig", config);
    }

    public Completable setDrinkWaterConfig(DrinkWaterConfig config) {
        return write(() -> watch.drinkWaterConfig = config, "setDrinkWaterConfig", config);
    }

    public Completable setHealthyConfig(HealthyConfig config) {
        return write(() -> watch.healthyConfig = config, "setHealthyConfig", config);
    }

    public Completable setBloodPressureConfig(BloodPressureConfig config) {
        return write(() -> watch.bloodPressureConfig = config, "setBloodPressureConfig", config);
    }

    public Completable setTurnWristLightingConfig(TurnWristLightingConfig config) {
        return write(() -> watch.turnWristLightingConfig = config, "setTurnWristLightingConfig", config);
    }

    public Completable setWomenHealthyConfig(WomenHealthyConfig config) {
        return write(() -> watch.womenHealthyConfig = config, "setWomenHealthyConfig", config);
    }

    public Completable setAlarmList(List<WristbandAlarm> list) {
        return write(() -> { alarms.clear(); alarms.addAll(list); }, "setAlarmList", list);
    }

    public Completable setScheduleList(List<WristbandSchedule> list) {
        return write(() -> { schedules.clear(); schedules.addAll(list); }, "setScheduleList", list);
    }

    public Completable setContactsList(List<WristbandContacts> list) {
        return write(() -> { contacts.clear(); contacts.addAll(list); }, "setContactsList", list);
    }

    public Completable setAllowWristbandChangeSchedule(boolean allow) {
        return write("setAllowWristbandChangeSchedule", allow);
    }

    /**
     * Weather, notifications, camera status, find and sleep-exit commands are only logged; the
     * watch state stays as it was.
     */
    public Completable setWeather(String city, long time, WeatherToday today, List<WeatherForecast> forecasts) {
        return write("setWeather", city, time, today, forecasts);
    }

    public Completable sendWristbandNotification(WristbandNotification notification) {
        return write("sendWristbandNotification", notification);
    }

    public Completable setCameraStatus(boolean open) {
        return write("setCameraStatus", open);
    }

    public Completable findWristband() {
        return write("findWristband");
    }

    public Completable exitSleepMonitor() {
        return write("exitSleepMonitor");
    }

    // Streams the readings a test put in realTimeResults, then completes.
    public Observable<HealthyDataResult> openHealthyRealTimeData(int type, int minutes) {
        // type and minutes are only logged: nothing is measured and no time passes before the
        // stored readings are emitted.
        return write("openHealthyRealTimeData", type, minutes)
                .andThen(Observable.defer(() -> Observable.fromIterable(new ArrayList<>(realTimeResults))));
    }

    // One packet per record kind (type -1 carries today's total, when set).
    public Observable<SyncDataRaw> syncData() {
        return write("syncData").andThen(Observable.defer(() -> {
            List<SyncDataRaw> packets = new ArrayList<>();
            packets.add(new SyncDataRaw(1, steps, watch));
            packets.add(new SyncDataRaw(2, sleeps, watch));
            packets.add(new SyncDataRaw(3, heartRates, watch));
            packets.add(new SyncDataRaw(4, oxygens, watch));
            packets.add(new SyncDataRaw(5, bloodPressures, watch));
            packets.add(new SyncDataRaw(16, sports, watch));
            packets.add(new SyncDataRaw(17, temperatures, watch));
            if (todayTotal != null)
                packets.add(new SyncDataRaw(-1, Collections.singletonList(todayTotal), watch));
            return Observable.fromIterable(packets);
        }));
    }
}
