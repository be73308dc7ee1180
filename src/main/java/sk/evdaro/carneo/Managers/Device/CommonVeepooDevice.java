/*
 * Drives a Veepoo-protocol watch for the Flutter side: it connects, runs a post-connect setup,
 * pushes profile and language changes, and pulls health and sport history. Outcomes reach Flutter
 * as events through deviceManager.runFlutterEventHandler, not as return values. Each multi-step
 * operation is a chain of SynchronizedTask steps in a SynchronizedExecutor started on its own
 * thread; each step issues an SDK call and is marked finished from the SDK callback. Connection
 * state is shared across calls in lastState, tryConnectAddress and connectionFailedMessageSent,
 * and most failure and disconnect events go through a compare-and-set on the last so only the
 * first of them per attempt is sent. currentWatchDay, learned during setup, bounds how many days
 * later synchronizations request.
 */
package sk.evdaro.carneo.Managers.Device;

import com.veepoo.protocol.listener.base.IABleConnectStatusListener;
import com.veepoo.protocol.listener.base.IBleNotifyResponse;
import com.veepoo.protocol.listener.data.IOriginDataListener;
import com.veepoo.protocol.listener.data.ISleepDataListener;
import com.veepoo.protocol.listener.data.ISportModelOriginListener;
import com.veepoo.protocol.model.datas.HalfHourBpData;
import com.veepoo.protocol.model.datas.HalfHourRateData;
import com.veepoo.protocol.model.datas.HalfHourSportData;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.veepoo.protocol.model.datas.PersonInfoData;
import com.veepoo.protocol.model.datas.SleepData;
import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;
import com.veepoo.protocol.model.enums.ELanguage;
import com.veepoo.protocol.model.enums.EOprateStauts;
import com.veepoo.protocol.model.enums.EPwdStatus;
import com.veepoo.protocol.model.enums.ESex;
import com.veepoo.protocol.model.settings.DeviceTimeSetting;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Data.SyncBloodPressureDataList;
import sk.evdaro.carneo.Managers.Data.SyncCalorieDataList;
import sk.evdaro.carneo.Managers.Data.SyncData;
import sk.evdaro.carneo.Managers.Data.SyncHeartRateDataList;
import sk.evdaro.carneo.Managers.Data.SyncSleepData;
import sk.evdaro.carneo.Managers.Data.SyncSportData;
import sk.evdaro.carneo.Managers.Data.SyncSportDataItem;
import sk.evdaro.carneo.Managers.Data.SyncStepDataList;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.ConnectedDevice;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Utils.BluetoothUtils;

public abstract class CommonVeepooDevice extends Device {
    /**
     * Success value of the SDK's integer response codes; the code callbacks in this class compare
     * against it.
     */
    public static final int REQUEST_SUCCESS = 0;
    /**
     * Status passed to the connect-status listener when the link drops; the listener ignores every
     * other status.
     */
    private static final int STATUS_DISCONNECTED = 32;

    /**
     * Password handed to confirmDevicePwd during the post-connect setup.
     */
    private final String defaultPassword;
    private final boolean is24HourModel;
    /**
     * Upper bound, in days, on the history requested from the watch. It is also the fallback for
     * currentWatchDay before setup learns the watch's own count.
     */
    private final int maxDataAge = 50;
    /**
     * This class's connection phase: 0 idle or disconnected, 1 an attempt in progress, 2
     * connected. connect also overwrites it with the Bluetooth client's status for the address,
     * whose 1 and 2 are read there as connecting and connected.
     */
    private int lastState;
    /**
     * Version string built as version-number during password confirmation, cleared to empty when a
     * new attempt starts.
     */
    private String currentVersionNumber;
    /**
     * Day count that limits synchronize. It is reset to maxDataAge on each new attempt and takes
     * the watch's reported value only when setup ends without warning or error.
     */
    private int currentWatchDay;
    /**
     * Address of the attempt in flight, or empty when none. stopConnection reads it when it runs,
     * not when it is created.
     */
    private String tryConnectAddress;
    /**
     * Set once a failure or disconnect event has gone out for the current attempt;
     * compareAndSet(false, true) lets only the first sender through. It is reset to false when an
     * attempt starts and again when the link is confirmed, so a later drop can still be reported.
     */
    private final AtomicBoolean connectionFailedMessageSent;

    /**
     * Builds a new year-month-day formatter on each call, fixed to Locale.US so the output does
     * not depend on the phone's locale.
     */
    public static DateTimeFormatter getDateFormatter() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);
    }

    CommonVeepooDevice(DeviceManager deviceManager, OperateManager operateManager, DeviceModel deviceModel) {
        super(deviceManager, operateManager, deviceModel);
        defaultPassword = "0000";

        is24HourModel = true;
        lastState = 0;
        currentVersionNumber = "";
        currentWatchDay = maxDataAge;

        tryConnectAddress = "";
        connectionFailedMessageSent = new AtomicBoolean(false);

        // Assigned to the inherited stopConnection field. When run, it closes the pending address
        // if both SDK objects exist, then sends deviceConnectionFailed for that address unless a
        // failure or disconnect event already went out for this attempt.
        stopConnection = () -> {
            ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, tryConnectAddress);
            if (operateManager.veepoo != null && operateManager.bluetoothClient != null) {
                operateManager.bluetoothClient.disconnect(tryConnectAddress);
            }
            if (connectionFailedMessageSent.compareAndSet(false, true)) {
                deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
            }
        };
    }

    /**
     * In this class it is attached only after setup succeeds. On a drop it stops the checker and
     * resets the state, then picks the event from the phase before the reset: a drop while
     * connecting (1) becomes deviceConnectionFailed, any other phase deviceDisconnected. After a
     * silent disconnect the flag is already set, so nothing is sent.
     */
    private final IABleConnectStatusListener weepooConnectStatusListener =
            new IABleConnectStatusListener() {
                @Override
                public void onConnectStatusChanged(String mac, int status) {
                    if (status == STATUS_DISCONNECTED){
                        stopConnectionChecker();
                        tryConnectAddress = "";
                        // The old phase has to be read before lastState is reset to 0, because it
                        // decides which event name is sent.
                        int lastState = CommonVeepooDevice.this.lastState;
                        CommonVeepooDevice.this.lastState = 0;

                        if (connectionFailedMessageSent.compareAndSet(false, true)) {
                            ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, mac);
                            String ev = lastState == 1 ? "deviceConnectionFailed" : "deviceDisconnected";
                            deviceManager.runFlutterEventHandler(ev, connectedDevice.toJsonString());
                        }
                    }
                }
            };

    /**
     * Initialize manager.
     *
     * @return If true, device manager is initialized and ready for use
     */
    @Override
    public boolean initialize() {
        //noinspection ConstantConditions
        if (operateManager.veepoo != null) {
            // When the watch asks to find the phone, the alarm starts and Flutter receives a
            // phoneFind event with no payload.
            operateManager.veepoo.settingFindPhoneListener(() -> {
                deviceManager.startAlarm(false);
                deviceManager.runFlutterEventHandler("phoneFind", null);
            });

            operateManager.veepoo.listenDeviceCallbackData(new IBleNotifyResponse() {
                @Override
                public void onNotify(UUID service, UUID character, byte[] value) {
                    // Each raw notification is turned into hex. Only values starting with D30201
                    // produce sportStopped; all others are dropped here.
                    String hex = bytesToHex(value);
                    if (hex.startsWith("D30201")) {
                        deviceManager.runFlutterEventHandler("sportStopped", null);
                    }
                }
            });
            LogHelper.d("Initialized CommonVeepoo.");
            return true;
        }
        // Without the SDK object no listeners are attached, and the caller is told initialization
        // failed.
        return false;
    }

    /**
     * Connect the device with address.
     * @param macAddress The mac address of the device.
     * @param userProfile Used user profile.
     * @param ret Used to return information about success or failure connecting to device as parameter containing {@code true} or {@code false}.
     */
    @Override
    public void connect(String macAddress, UserProfile userProfile, MethodChannel.Result ret) {
        ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, macAddress);

        // An address the Bluetooth client already reports as connected or connecting does not
        // start a new attempt, and ret reports true in both cases. When it is connected and the
        // SDK exists, setup runs again, which pushes profile, time and language anew.
        if (operateManager.bluetoothClient != null) {
            //noinspection ConstantConditions
            lastState = operateManager.bluetoothClient.getConnectStatus(macAddress);
            if (lastState == 2 /* STATUS_CONNECTED */) {
                if (operateManager.veepoo != null) {
                    tryConnectAddress = "";
                    updateConnectedDevice(connectedDevice, userProfile);
                }
                ret.success(true);
                return;
            } else if (lastState == 1 /* STATUS_CONNECTING */) {
                ret.success(true);
                return;
            }
        }

        // A new attempt resets the version and day count left from the previous device, starts the
        // checker for tryConnectAddress and sets lastState to 1. The status listener then treats a
        // drop in this phase as a failed connection.
        if (operateManager.veepoo != null) {
            currentVersionNumber = "";
            currentWatchDay = maxDataAge;
            tryConnectAddress = macAddress;
            startConnectionChecker();
            connectionFailedMessageSent.set(false);
            lastState = 1;
            // Two callbacks follow. The first gets the connect response code and only handles
            // failure. The second gets the notify result, and only its success path sets lastState
            // to 2, clears the flag and starts setup. Either failure path stops the checker and
            // sends deviceConnectionFailed only if no event went out yet.
            operateManager.veepoo.connectDevice(macAddress,  (code, profile, serviceOrGatt) -> {
                if (code != REQUEST_SUCCESS) {
                    stopConnectionChecker();
                    tryConnectAddress = "";
                    if (connectionFailedMessageSent.compareAndSet(false, true)) {
                        deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                    }
                }
            }, stutas -> {
                stopConnectionChecker();
                tryConnectAddress = "";
                if (stutas == REQUEST_SUCCESS) { // connected
                    lastState = 2;
                    connectionFailedMessageSent.set(false);
                    updateConnectedDevice(connectedDevice, userProfile);
                } else if (connectionFailedMessageSent.compareAndSet(false, true)) {
                    deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                }
            });
            // true only means an attempt was started; the outcome arrives later as a Flutter
            // event.
            ret.success(true);
            return;
        }

        // Reached only when the SDK object is absent, so no attempt could start.
        ret.success(false);
    }

    /**
     * Disconnect the device with address.
     * @param macAddress The mac address of the device.
     * @param silentDisconnect Indicate if device disconnected message should be sent to Flutter.
     * @param ret Used to return information about success or failure disconnecting device as parameter containing {@code true} or {@code false}.
     */
    public void disconnect(String macAddress, boolean silentDisconnect, MethodChannel.Result ret) {
        // Both SDK objects are required; otherwise nothing changes and ret gets false. The pending
        // attempt is cleared and the connected model removed from the device manager before the
        // event decision.
        if (operateManager.veepoo != null && operateManager.bluetoothClient != null) {
            stopConnectionChecker();
            tryConnectAddress = "";
            operateManager.bluetoothClient.disconnect(macAddress);
            deviceManager.clearConnectedDeviceModel();
            lastState = 0;

            // compareAndSet runs before the silent check, so even a silent disconnect marks the
            // event as sent. That stops the status listener from sending its own
            // deviceDisconnected for this link afterwards.
            if (connectionFailedMessageSent.compareAndSet(false, true) && !silentDisconnect) {
                ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, macAddress);
                deviceManager.runFlutterEventHandler("deviceDisconnected", connectedDevice.toJsonString());
            }
            ret.success(true);
            return;
        }

        ret.success(false);
    }

    /**
     * Post-connect setup. It builds the profile and the phone's current time, reports progress 0.4
     * at once, then adds three steps: password check with time, person info, device language. Each
     * step that completes adds 1 to a count out of 5, so progress goes 0.4, 0.6, 0.8, 1.0.
     */
    private void updateConnectedDevice(ConnectedDevice connectedDevice, UserProfile userProfile) {
        ESex gender = Gender.toVeepooVariant(userProfile.gender);
        int height = userProfile.height;
        // Weight is rounded to whole units for PersonInfoData: 72.5 becomes 73 and 72.4 becomes
        // 72.
        int weight = (int)Math.round(userProfile.weight);
        int age = userProfile.getAge();
        int targetStep = userProfile.stepTarget;
        PersonInfoData personInfoData = new PersonInfoData(gender, height, weight, age, targetStep);

        ELanguage language = getClientLanguage(connectedDevice.getDeviceModel());

        SynchronizedExecutor executor = new SynchronizedExecutor();
        AtomicInteger total = new AtomicInteger(0);

        // The phone's local wall-clock time, split into fields, is passed to confirmDevicePwd
        // together with the password.
        LocalDateTime dateNow = LocalDateTime.now();
        int year = dateNow.getYear();
        int month = dateNow.getMonthValue();
        int day = dateNow.getDayOfMonth();
        int hour = dateNow.getHour();
        int minute = dateNow.getMinute();
        int second = dateNow.getSecond();
        DeviceTimeSetting timeSetting = new DeviceTimeSetting(year, month, day, hour, minute, second);

        // Holds the day count the watch reports during the password step. It starts at maxDataAge
        // and is read by onFinish after the steps are done.
        AtomicInteger phoneLastSetTimeAvg = new AtomicInteger(maxDataAge);
        connectedDevice.setBluetoothName(BluetoothUtils.getCachedBluetoothDeviceName(deviceManager, connectedDevice.getMacAddress()));
        connectedDevice.setDoubleData("progress", (double)total.addAndGet(2) / 5);
        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

        // The SDK callbacks come in this order: response code, password result, the watch's day
        // count, and two ignored ones. The step passes only when the status is
        // CHECK_AND_TIME_SUCCESS. It is marked finished from the password callback, not the
        // day-count one.
        SynchronizedCallable confirmPwd = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                operateManager.veepoo.confirmDevicePwd(code -> {
                    checkForResult(code, REQUEST_SUCCESS);
                }, data -> {
                    // Version and number are joined with a dash: version 1.2 and number 5 give
                    // 1.2-5, which getVersion returns.
                    currentVersionNumber = data.getDeviceVersion() + "-" + data.getDeviceNumber();
                    checkForResult(data.getmStatus() == EPwdStatus.CHECK_AND_TIME_SUCCESS);
                    connectedDevice.setDoubleData("progress", (double)total.addAndGet(1) / 5);
                    deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                    setFinished();
                }, data -> {
                    int wathcDay = data.getWathcDay();
                    // Zero or negative day counts are ignored and leave 50. Larger values are
                    // capped at 50.
                    if (wathcDay > 0) {
                        phoneLastSetTimeAvg.set(Math.min(wathcDay, maxDataAge));
                    }
                }, data -> {}, data -> {}, defaultPassword, true, timeSetting);

                return false;
            }
        };
        executor.add(new SynchronizedTask(confirmPwd, 2000, true));

        SynchronizedCallable syncPersonInfo = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                // Pushes gender, height, rounded weight, age and step target. The step passes only
                // when the status is OPRATE_SUCCESS.
                operateManager.veepoo.syncPersonInfo(code -> {
                    checkForResult(code, REQUEST_SUCCESS);
                }, stauts -> {
                    checkForResult(stauts == EOprateStauts.OPRATE_SUCCESS);
                    connectedDevice.setDoubleData("progress", (double)total.addAndGet(1) / 5);
                    deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                    setFinished();
                }, personInfoData);

                return false;
            }
        };
        executor.add(new SynchronizedTask(syncPersonInfo, 2000, true));

        SynchronizedCallable settingDeviceLanguage = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                // The language comes from the phone locale through getClientLanguage. Any reply on
                // the data callback finishes the step, and only the response code decides success.
                operateManager.veepoo.settingDeviceLanguage(responseCode -> {
                    checkForResult((responseCode == REQUEST_SUCCESS));
                }, data -> {
                    connectedDevice.setDoubleData("progress", (double)total.addAndGet(1) / 5);
                    deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                    setFinished();
                }, language);

                return false;
            }
        };
        executor.add(new SynchronizedTask(settingDeviceLanguage, 2000, true));

        // On success, the watch's day count becomes currentWatchDay, then the model is registered
        // with the device manager and the drop listener attached, in that order, before
        // deviceConnected is sent. On any warning or error the watch is disconnected and the flag
        // forced to true, so guarded events for this attempt are suppressed.
        executor.onFinish = (SynchronizedExecutor e) -> {
            connectedDevice.setData(null);
            String connectedDeviceJson = connectedDevice.toJsonString();
            if (!e.hasWarning() && !e.hasError()) {
                // If the device never reported a positive day count, this stays at maxDataAge.
                currentWatchDay = Math.min(phoneLastSetTimeAvg.get(), maxDataAge);
                deviceManager.setConnectedDeviceModel(operateManager, deviceModel);
                operateManager.veepoo.registerConnectStatusListener(connectedDevice.getMacAddress(), weepooConnectStatusListener);
                deviceManager.runFlutterEventHandler("deviceConnected", connectedDeviceJson);
            } else {
                operateManager.veepoo.disconnectWatch(code -> {});
                connectionFailedMessageSent.set(true);
                deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDeviceJson);
            }
        };
        executor.startInThread();
    }

    /**
     * Only GEAR_PLATINUM gets a localized language: sk, cz and cs map to Czech, de to German. Any
     * other code, and every other model, falls back to English; de on another model still gives
     * ENGLISH.
     */
    private ELanguage getClientLanguage(DeviceModel deviceModel, String locale) {
        if (deviceModel == DeviceModel.GEAR_PLATINUM) {
            switch (locale) {
                case "sk":
                case "cz":
                case "cs":
                    return ELanguage.CZECH;
                case "de":
                    return ELanguage.DEUTSCH;
            }
        }
        return ELanguage.ENGLISH;
    }

    /**
     * Uses the locale the device manager reports now. updateUserProfile calls the two-argument
     * form directly with the user's locale instead.
     */
    private ELanguage getClientLanguage(DeviceModel deviceModel) {
        String clientLocale = deviceManager.getCurrentLocaleCode();
        return getClientLanguage(deviceModel, clientLocale);
    }

    @Override
    public void updateUserProfile(UserProfile userProfile, String userLocale, boolean nightTimeDisplay, String callOnSuccess, String callOnFailure) {
        // Pushes the profile, then the language when userLocale is not empty. The success or
        // failure event name comes from the caller and is sent with no payload.
        ESex gender = Gender.toVeepooVariant(userProfile.gender);
        int height = userProfile.height;
        int weight = (int)Math.round(userProfile.weight);
        int age = userProfile.getAge();
        int targetStep = userProfile.stepTarget;
        PersonInfoData personInfoData = new PersonInfoData(gender, height, weight, age, targetStep);

        SynchronizedExecutor executor = new SynchronizedExecutor();
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            public Boolean call() {
                operateManager.veepoo.syncPersonInfo(code -> {
                    checkForResult(code, REQUEST_SUCCESS);
                }, stauts -> {
                    checkForResult(stauts == EOprateStauts.OPRATE_SUCCESS);
                    setFinished();
                }, personInfoData);
                return false;
            }
        }, 2000, true));

        // With an empty locale no language step is added, so the watch's language is left as it is
        // and only the profile step decides the outcome.
        if (!userLocale.isEmpty()) {
            executor.add(new SynchronizedTask(new SynchronizedCallable() {
                public Boolean call() {
                    operateManager.veepoo.settingDeviceLanguage(response -> {
                        checkForResult(response == REQUEST_SUCCESS);
                    }, data -> {
                        setFinished();
                    }, getClientLanguage(deviceModel, userLocale));
                    return false;
                }
            }, 2000, true));
        }

        executor.onFinish = (SynchronizedExecutor e) -> {
            if (!e.hasWarning() && !e.hasError()) {
                deviceManager.runFlutterEventHandler(callOnSuccess, null);
            } else {
                deviceManager.runFlutterEventHandler(callOnFailure, null);
            }
        };
        executor.startInThread();
    }

    @Override
    public void synchronize(String macAddress, LocalDateTime lastSync, boolean forceSync, UserProfile userProfile) {
        // Announces the start with the device JSON, then reads four kinds of data in order: sport
        // sessions, sleep, half-hour origin records and the real-time step totals, all gathered
        // into one SyncData. Progress is a fraction of totalWeight, and each stage owns its own
        // segment of it.
        ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, macAddress);
        deviceManager.runFlutterEventHandler("synchronizing", connectedDevice.toJsonString());

        // The requested day count is the smaller of the value from getNumberOfDaysToSynchronize
        // and the watch's day count. If that call gives 3 and currentWatchDay is 50,
        // wantedWatchDay is 3; if it gives 20 and the watch reported 7, it is 7.
        int daysSinceSync = getNumberOfDaysToSynchronize(lastSync, maxDataAge);
        int wantedWatchDay = Math.min(currentWatchDay, daysSinceSync);

        int parts;
        int sportModelWeight = 30;
        int originPartWeight;
        int originPartTotalWeight;
        {
            // Origin data weighs 22 per day, plus one more per day that is counted only in the
            // total. With wantedWatchDay 3: parts 66, originPartWeight 3, originPartTotalWeight
            // 69, and totalWeight 30 + 10 + 69 + 2 = 111.
            parts = 22 * wantedWatchDay;
            originPartWeight = 1 * wantedWatchDay;
            originPartTotalWeight = parts + originPartWeight;
        }

        int sleepSyncWeight = 10;
        int sportStepSyncWeight = 2;
        int totalWeight = sportModelWeight + sleepSyncWeight + originPartTotalWeight + sportStepSyncWeight;

        SyncData syncData = new SyncData();

        SynchronizedExecutor executor = new SynchronizedExecutor();
        // Last progress bucket sent, shared by all four stages. An event goes out only when
        // floor(p * 200) changes. With totalWeight 111, p 0.2703 gives bucket 54, and a following
        // 0.2725 is still 54, so no second event is sent.
        AtomicInteger previousGranularity = new AtomicInteger(0);

        SynchronizedCallable sportModelOriginSync = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                // A step already marked finished does not issue its read again.
                if (isFinished()) {
                    return false;
                }
                // Kept because this inside the anonymous listener below refers to the listener,
                // not to the step.
                SynchronizedCallable callable = this;
                operateManager.veepoo.readSportModelOrigin(code -> {
                    checkForResult(code, REQUEST_SUCCESS);
                }, new ISportModelOriginListener() {
                    @Override
                    public void onReadOriginProgress(float progress) {
                        if (!callable.isFinished()) {
                            // The SDK fraction is clamped to 0..1 and scaled into the first
                            // segment. With totalWeight 111, progress 0.5 gives 30 * 0.5 / 111 ≈
                            // 0.135, bucket 27.
                            double p = ((double)sportModelWeight * Math.max(0, Math.min(progress, 1))) / totalWeight;
                            int current = (int)Math.floor(p * 200);
                            if (previousGranularity.getAndSet(current) != current) {
                                connectedDevice.setDoubleData("progress", p);
                                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                            }
                        }
                    }

                    @Override
                    public void onHeadChangeListListener(SportModelOriginHeadData sportModelOriginHeadData) {
                        // The isFinished checks drop callbacks that arrive after the step is
                        // marked finished, so late data leaves syncData unchanged.
                        if (!callable.isFinished()) {
                            syncData.addSportData(SyncSportData.fromVeepooSportModelOriginHeadData(sportModelOriginHeadData, deviceModel));
                        }
                    }

                    @Override
                    public void onItemChangeListListener(List<SportModelOriginItemData> sportModelItemDataList) {
                        if (!callable.isFinished()) {
                            if (sportModelItemDataList != null) {
                                for(SportModelOriginItemData item : sportModelItemDataList) {
                                    if (item != null) {
                                        syncData.addSportDataItem(SyncSportDataItem.fromSportModelOriginItemData(item));
                                    }
                                }
                            }
                            // Each batch of items extends the step's execution time by 18000, the
                            // same value the task is created with.
                            int executionTime = 1 * 18 * 1000;
                            callable.increaseExecutionTime(executionTime);
                        }
                    }

                    @Override
                    public void onReadOriginProgressDetail(int day, String date, int packetSize, int error) {
                    }

                    @Override
                    public void onReadOriginComplete() {
                        if (!callable.isFinished()) {
                            // Completion pins progress at the end of the sport segment, 30 / 111 ≈
                            // 0.270 in the three-day example, before the step is marked finished.
                            double p = ((double)sportModelWeight) / totalWeight;
                            int current = (int)Math.floor(p * 200);
                            if (previousGranularity.getAndSet(current) != current) {
                                connectedDevice.setDoubleData("progress", p);
                                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                            }
                            callable.setFinished();
                        }
                    }
                });
                return false;
            }
        };
        executor.add(new SynchronizedTask(sportModelOriginSync, 18 * 1000, true));

        SynchronizedCallable sleepSync = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                if (isFinished()) {
                    return false;
                }
                SynchronizedCallable callable = this;
                operateManager.veepoo.readSleepData(code -> {
                    checkForResult(code, REQUEST_SUCCESS);
                }, new ISleepDataListener() {
                    @Override
                    public void onSleepDataChange(SleepData sleepData) {
                        if (!callable.isFinished()) {
                            SyncSleepData d = SyncSleepData.fromSleepData(sleepData);
                            syncData.addSleepData(d);
                        }
                    }

                    @Override
                    public void onSleepProgress(float progress) {
                        if (!callable.isFinished()) {
                            // Sleep takes the next 10 units. At progress 0.5 with totalWeight 111,
                            // p = (30 + 5) / 111 ≈ 0.315.
                            double p = ((double) (sportModelWeight + sleepSyncWeight * Math.max(0, Math.min(progress, 1)))) / totalWeight;
                            int current = (int)Math.floor(p * 200);
                            if (previousGranularity.getAndSet(current) != current) {
                                connectedDevice.setDoubleData("progress", p);
                                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                            }
                        }
                    }

                    @Override
                    public void onSleepProgressDetail(String day, int sleepPacketSize) {
                    }

                    @Override
                    public void onReadSleepComplete() {
                        if (!callable.isFinished()) {
                            double p = ((double) (sportModelWeight + sleepSyncWeight)) / totalWeight;
                            int current = (int)Math.floor(p * 200);
                            if (previousGranularity.getAndSet(current) != current) {
                                connectedDevice.setDoubleData("progress", p);
                                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                            }
                            callable.setFinished();
                        }
                    }
                },Math.min(wantedWatchDay + 1, currentWatchDay));
                return false;
            }
        };
        // The sleep step is created with 10 * 1000, which is tied to its progress weight.
        executor.add(new SynchronizedTask(sleepSync, sleepSyncWeight * 1 * 1000, true));

        SynchronizedCallable originSync = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                if (isFinished()) {
                    return false;
                }
                SynchronizedCallable callable = this;
                operateManager.veepoo.readOriginData(code -> {
                    checkForResult(code, REQUEST_SUCCESS);
                }, new IOriginDataListener() {
                    @Override
                    public void onReadOriginProgress(float progress) {
                        if (!callable.isFinished()) {
                            // Origin data fills the segment after sport and sleep, scaled by parts
                            // only. In the three-day example, progress 1 gives (30 + 10 + 66) /
                            // 111 ≈ 0.955.
                            double p = ((double) (sportModelWeight + sleepSyncWeight + parts * Math.max(0, Math.min(progress, 1)))) / totalWeight;
                            int current = (int)Math.floor(p * 200);
                            if (previousGranularity.getAndSet(current) != current) {
                                connectedDevice.setDoubleData("progress", p);
                                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                            }
                        }
                    }

                    @Override
                    public void onReadOriginProgressDetail(int day, String date, int index, int total) {
                    }

                    // Five-minute records are ignored; only the half-hour summaries are collected.
                    @Override
                    public void onOringinFiveMinuteDataChange(OriginData originData) {

                    }

                    @Override
                    public void onOringinHalfHourDataChange(OriginHalfHourData originHalfHourData) {
                        // Each half-hour record feeds four lists: heart rate from its rate data,
                        // steps and calories both from the same sport data, and blood pressure
                        // from its BP data.
                        if (!callable.isFinished() && originHalfHourData != null) {
                            List<HalfHourRateData> halfHourRateDataList = originHalfHourData.getHalfHourRateDatas();
                            syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromHalfHourRateDataList(halfHourRateDataList));
                            List<HalfHourSportData> halfHourSportDataList = originHalfHourData.getHalfHourSportDatas();
                            syncData.addStepsFromDataList(SyncStepDataList.fromHalfHourSportDataList(halfHourSportDataList));
                            syncData.addCaloriesFromDataList(SyncCalorieDataList.fromHalfHourSportDataList(halfHourSportDataList));
                            List<HalfHourBpData> halfHourBpDataList = originHalfHourData.getHalfHourBps();
                            syncData.addBloodPressuresFromDataList(SyncBloodPressureDataList.fromHalfHourBpDataList(halfHourBpDataList));
                        }
                    }

                    @Override
                    public void onReadOriginComplete() {
                        if (!callable.isFinished()) {
                            double p = ((double) (sportModelWeight + sleepSyncWeight + parts)) / totalWeight;
                            int current = (int)Math.floor(p * 200);
                            if (previousGranularity.getAndSet(current) != current) {
                                connectedDevice.setDoubleData("progress", p);
                                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                            }
                            callable.setFinished();
                        }
                    }
                },wantedWatchDay);
                return false;
            }
        };
        // The origin step is created with parts * 1000, which is 22000 per requested day, or 66000
        // for three days.
        executor.add(new SynchronizedTask(originSync, parts * 1000, true));

        SynchronizedCallable syncSportStep = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                if (isFinished()) {
                    return false;
                }
                operateManager.veepoo.readSportStep(code -> {
                    checkForResult(code, REQUEST_SUCCESS);
                }, data -> {
                    // A null reading leaves the real-time totals unset, but the step still
                    // advances progress and is marked finished.
                    if (!isFinished()) {
                        if (data != null) {
                            syncData.setRealSteps(data.getStep());
                            // Distance is multiplied by 1000 and truncated toward zero, so 2.3456
                            // becomes 2345.
                            syncData.setRealDistance((int)(1000 * data.getDis()));
                            syncData.setRealCalories(data.getKcal());
                        }
                        // The last progress point is (30 + 10 + parts + 2) / totalWeight, which is
                        // 108 / 111 in the three-day example.
                        double p = ((double)(sportModelWeight + sleepSyncWeight + parts + sportStepSyncWeight)) / totalWeight;
                        int current = (int)Math.floor(p * 200);
                        if (previousGranularity.getAndSet(current) != current) {
                            connectedDevice.setDoubleData("progress", p);
                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                        }
                        setFinished();
                    }
                });
                return false;
            }
        };
        executor.add(new SynchronizedTask(syncSportStep, 2000, true));

        // finished is only logged; the event depends on warning and error alone. Collected data is
        // attached only on success. A JSON failure is swallowed, so synchronized is still sent,
        // without that data.
        executor.onFinish = (e) -> {
            LogHelper.d("After EXE");
            boolean finished = e.isFinished();
            LogHelper.d("EXE isFinished: " + finished);
            boolean warning = e.hasWarning();
            LogHelper.d("EXE hasWarning: " + warning);
            boolean error = e.hasError();
            LogHelper.d("EXE hasError: " + error);

            if (!warning && !error) {
                try {
                    org.json.JSONObject json = syncData.toJson();
                    connectedDevice.setData(json);
                } catch (JSONException ignored) { }
                LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());
                deviceManager.runFlutterEventHandler("synchronized", connectedDevice.toJsonString());
            }
            else {
                deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
            }
        };
        executor.startInThread();
    }

    @Override
    public void synchronizeSport(UserProfile userProfile) {
        // Reads sport sessions only, with no progress events. The device JSON carries an empty
        // address, and the failure event has no payload. Unlike synchronize, these callbacks do
        // not check isFinished, so data arriving after the step finishes is still added.
        ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, "");
        deviceManager.runFlutterEventHandler("sportSynchronizing", null);
        SyncData syncData = new SyncData();

        SynchronizedExecutor executor = new SynchronizedExecutor();

        SynchronizedCallable sportModelOriginSync = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                SynchronizedCallable callable = this;
                operateManager.veepoo.readSportModelOrigin(code -> {
                    checkForResult(code, REQUEST_SUCCESS);
                }, new ISportModelOriginListener() {
                    @Override
                    public void onReadOriginProgress(float progress) {
                    }

                    @Override
                    public void onHeadChangeListListener(SportModelOriginHeadData sportModelOriginHeadData) {
                        syncData.addSportData(SyncSportData.fromVeepooSportModelOriginHeadData(sportModelOriginHeadData, deviceModel));
                    }

                    @Override
                    public void onItemChangeListListener(List<SportModelOriginItemData> sportModelItemDataList) {
                        if (sportModelItemDataList != null) {
                            for(SportModelOriginItemData item : sportModelItemDataList) {
                                if (item != null) {
                                    syncData.addSportDataItem(SyncSportDataItem.fromSportModelOriginItemData(item));
                                }
                            }
                        }
                        // Same as in synchronize: each item batch adds 18000 to the step's
                        // execution time.
                        callable.increaseExecutionTime(1 * 18 * 1000);
                    }

                    @Override
                    public void onReadOriginProgressDetail(int day, String date, int packetSize, int error) {
                    }

                    @Override
                    public void onReadOriginComplete() {
                        callable.setFinished();
                    }
                });
                return false;
            }
        };
        executor.add(new SynchronizedTask(sportModelOriginSync, 18 * 1000, true));

        executor.onFinish = (e) -> {
            LogHelper.d("After Sport EXE");
            boolean finished = e.isFinished();
            LogHelper.d("Sport EXE isFinished: " + finished);
            boolean warning = e.hasWarning();
            LogHelper.d("Sport EXE hasWarning: " + warning);
            boolean error = e.hasError();
            LogHelper.d("Sport EXE hasError: " + error);

            if (!warning && !error) {
                try {
                    org.json.JSONObject json = syncData.toJson();
                    connectedDevice.setData(json);
                } catch (JSONException ignored) { }
                LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());
                deviceManager.runFlutterEventHandler("sportSynchronized", connectedDevice.toJsonString());
            }
            else {
                deviceManager.runFlutterEventHandler("sportSynchronizationFailed", null);
            }
        };
        executor.startInThread();
    }

    /**
     * Get connected device version
     * @return Version info string get from device
     */
    @Override
    public String getVersion() {
        // Returns the value from the latest setup's password step, or an empty string if none has
        // run since a new attempt started.
        return currentVersionNumber;
    }
}
