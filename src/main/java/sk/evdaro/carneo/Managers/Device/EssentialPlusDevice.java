/*
 * Connects to a Bluetooth wearable through the L4M and Dev library calls and reports each stage to
 * Flutter as named events through deviceManager. Connecting has two stages. connect() records a
 * try-connect address and profile and starts the library connect. connectionDataReceiver then
 * reacts to state broadcasts, promotes those values to the last-connected fields and calls
 * updateConnectedDevice, which queues setup tasks on a SynchronizedExecutor. synchronize() and
 * updateUserProfile() build similar executors. Their tasks poll the three synchronization atomics
 * that healthSynchronizationListener updates, and lastState decides whether a disconnect leads to
 * a reconnect or to a failure. connect() and disconnect() report false until initialize() has run.
 */
package sk.evdaro.carneo.Managers.Device;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tjdL4.tjdmain.Dev;
import com.tjdL4.tjdmain.L4M;
import com.tjdL4.tjdmain.contr.BrltUserParaSet;
import com.tjdL4.tjdmain.contr.Health_HeartBldPrs;
import com.tjdL4.tjdmain.contr.Health_Sleep;
import com.tjdL4.tjdmain.contr.Health_TodayPedo;
import com.tjdL4.tjdmain.contr.L4Command;
import com.tjdL4.tjdmain.contr.TimeUnitSet;

import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Data.SyncCalorieDataList;
import sk.evdaro.carneo.Managers.Data.SyncData;
import sk.evdaro.carneo.Managers.Data.SyncSleepData;
import sk.evdaro.carneo.Managers.Data.SyncStepDataList;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.ConnectedDevice;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Managers.Types.tjd.TjdCommand;
import sk.evdaro.carneo.Utils.BluetoothUtils;

/**
 * Shared state is reached from library callbacks, broadcast receivers and executor threads. The
 * synchronization flags and the connection state are atomics, but the address and profile fields
 * are plain fields written from those same paths.
 */
public class EssentialPlusDevice extends Device {
    /**
     * initialize() appends both arrays to the base class's exactDeviceNames and
     * particularDeviceNames collections. Every entry is lower case.
     */
    private final String[] _exactDeviceNames = {"essential+", "essential2"};
    private final String[] _particularDeviceNames = {"essential+", "essential2"};
    /**
     * getDefaultDeviceName() returns this value unchanged.
     */
    private final String defaultDeviceName = "Essential+";
    /**
     * Per-step defaults for the step-list conversions in synchronize(). They stay in use when a
     * day has fewer than 100 steps, when its totals are zero, or when its totals fail to parse.
     * Otherwise they are replaced by the day's total divided by its steps.
     */
    private static final double stepsToDistanceCoefficient = 0.62002316;
    private static final double stepsToCaloriesCoefficient = 0.02603754;
    /**
     * Convert device distance readings to meters in synchronize(). The mile value is multiplied by
     * 1000 there as well, so 1 mile becomes 1609.344 m.
     */
    private static final double mileToKmCoefficient = 1.609344;
    private static final double feetToMCoefficient = 0.3048;
    /**
     * Stays null until step 4 of updateConnectedDevice() runs. getVersion() turns null into "".
     */
    private String deviceVersion;

    /**
     * Set at the end of initialize() and cleared in deinitialize(). connect(), disconnect(),
     * tryDisconnect() and the connection checker action all test it before touching the link.
     */
    private boolean initialized = false;
    /**
     * The constructor sets this and deinitialize() clears it, so getInstance() returns null before
     * construction and after deinitialization.
     */
    private static EssentialPlusDevice instance;
    /**
     * Written only by healthSynchronizationListener and clearSynchronizationProgress(). It is true
     * while the device reports a progress value from 1 to 99, or a first report of 100.
     */
    private final AtomicBoolean synchronizationProcess = new AtomicBoolean(false);
    /**
     * Holds the last device progress value from 0 to 100. synchronize() maps it onto its early
     * progress steps.
     */
    private final AtomicInteger synchronizationProgress = new AtomicInteger(0);
    /**
     * Becomes true only when a progress report of 100 arrives while the stored progress is already
     * 100, meaning a second report of 100 in a row.
     */
    private final AtomicBoolean synchronizationFinished = new AtomicBoolean(false);
    /**
     * Set in the onFinish of updateConnectedDevice when a device sync finished during setup.
     * synchronize() then skips starting a new one, and its own onFinish resets the flag.
     */
    private final AtomicBoolean synchronizedDuringLogin = new AtomicBoolean(false);

    /**
     * Passed as the upper bound to getNumberOfDaysToSynchronize(). synchronize() shadows this
     * field with a local variable of the same name that holds the resulting day count.
     */
    private final int maxDataAge = 7; // 1 week
    /**
     * A budget in seconds, each second being one sleep. It bounds waitForSynchronizationEnds(),
     * the retries in runSynchronizedCommand() and the wait loop in synchronize().
     */
    private final int maxSynchronizationTime = 120; // in seconds
    /**
     * Builds the day key, for example "2024-03-05", that is passed to the pedometer and sleep
     * queries.
     */
    private static final DateTimeFormatter generalDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);
    public static DateTimeFormatter generalDateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Returns null before the constructor has run or after deinitialize().
     */
    public static EssentialPlusDevice getInstance() {
        return instance;
    }

    /*
        Communication flow:
        deviceConnectionFailed (disconnect device, clear try-connect params, reset flag that device is connected),
        deviceConnected (set device as connected and store params to last-connected params),
        deviceDisconnected (disconnect device and set automatic reconnect if device was paired)
     */

    // device connection states (0 = disconnected, 1 = connecting, 2 = connected)
    private final AtomicInteger lastState = new AtomicInteger(0);

    // last-connected params
    private String lastConnectedAddress = "";
    /**
     * Filled only by the "Connected" branch of connectionDataReceiver, from the try-connect
     * values. The "Disconn" branch uses it to set up an automatic reconnect.
     */
    private UserProfile lastConnectedUserProfile = null;

    // variables for connection (try-connect) to device
    private String tryConnectAddress = "";
    /**
     * Set by connect(), and by the "Disconn" branch when a connected device drops. The "Connected"
     * branch clears it once it has promoted the values to the last-connected fields.
     */
    private UserProfile tryConnectUserProfile = null;

    /**
     * The constructor publishes this object as the static instance.
     */
    public EssentialPlusDevice(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.ESSENTIAL_PLUS);
        instance = this;
        // The connection checker runs this action. It reports "deviceConnectionFailed" for the
        // pending address, and closes the link first only when initialize() has run.
        stopConnection = () -> {
            LogHelper.d("Connection checker invoked!");
            // The event object is built before disconnect(true) clears tryConnectAddress, so the
            // failure event still carries the address that was being tried.
            ConnectedDevice connectedDevice = new ConnectedDevice(DeviceModel.ESSENTIAL_PLUS, tryConnectAddress);
            if (initialized) {
                disconnect(true);
            }
            deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
        };
    }

    @Override
    public boolean initialize() {
        // Library setup has to happen before the receivers and listeners below are registered,
        // because they depend on the library being initialised.
        L4M.InitData(deviceManager.getApplication(),0,0);
        Health_HeartBldPrs.InitData(); // for heart rate and blood pressure synchronization

        // add bluetooth broadcast receiver
        IntentFilter broadcastFilter = new IntentFilter();
        // Both receivers listen for this same action. connectionDataReceiver gets connection
        // states through OnRec, while findPhoneReceiver looks only at the "ToUi_d1" extra.
        broadcastFilter.addAction("tjdsmart.ToUi");
        broadcastFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        deviceManager.registerReceiver(connectionDataReceiver, broadcastFilter);

        // register listener for health synchronization progress
        Dev.SetUpdateUiListener("Ui_PageData_Health", healthSynchronizationListener);
        Dev.EnUpdateUiListener(healthSynchronizationListener, 1);

        // Installs the empty listener, so that library results arriving while no task is waiting
        // for them are dropped.
        setDefaultBtResultListener();

        // register find phone broadcast receiver
        IntentFilter findPhoneFilter = new IntentFilter();
        findPhoneFilter.addAction("tjdsmart.ToUi");
        deviceManager.registerReceiver(findPhoneReceiver, findPhoneFilter);

        if (_exactDeviceNames.length > 0) {
            exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
        }
        if (_particularDeviceNames.length > 0) {
            particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));
        }

        // Set last, so that the guarded methods stay inactive if any step above throws.
        initialized = true;
        LogHelper.d("Initialized Essential+.");
        return true;
    }

    @Override
    public void deinitialize() {
        // Each teardown call has its own try/catch, so a receiver that was never registered does
        // not stop the steps after it. Calling this twice only logs the second time.
        if (initialized) {
            try {
                deviceManager.unregisterReceiver(findPhoneReceiver);
            } catch (Exception e) {
                // ignore
            }

            // Removes any task listener that is still installed, so late replies from the device
            // cannot reach an executor that has already finished.
            L4M.SetResultListener(null);

            Dev.EnUpdateUiListener(healthSynchronizationListener, 0);
            try {
                deviceManager.unregisterReceiver(connectionDataReceiver);
            } catch (Exception e) {
                // ignore
            }

            try {
                Dev.RemoteDev_CloseManual();
            } catch (Exception e) {
                // ignore
            }

            instance = null;
            initialized = false;
        }
        LogHelper.d("Deinitialized Essential+.");
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void connect(String deviceAddress, UserProfile profile, MethodChannel.Result result) {
        // Answers result exactly once on every path: true when a connection already exists, is in
        // progress, or was started; false otherwise.
        ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, deviceAddress);

        // get bluetooth device instance
        BluetoothDevice bluetoothDevice = BluetoothUtils.getBluetoothDeviceFromMacAddress(deviceManager, deviceAddress);

        if (initialized && bluetoothDevice != null) {
            // The library already reports a live link, so the try-connect step is skipped and
            // setup runs straight away for the given profile.
            if (hasConnectedFlag()) {
                tryConnectAddress = "";
                updateConnectedDevice(connectedDevice, profile);
                result.success(true);
                return;
            }

            // ignore double function call when is trying to connect
            if (hasConnectingFlag()) {
                result.success(true);
                return;
            }

            // A fresh attempt starts from clean state: stale last-connected values, old sync
            // progress and the login-sync flag would otherwise leak into the new session.
            clearLastConnected();
            tryConnectAddress = deviceAddress;
            tryConnectUserProfile = profile;

            clearSynchronizationProgress();
            synchronizedDuringLogin.set(false);

            // The checker is started before Try_Connect, so its timeout action also covers an
            // attempt whose state events never arrive.
            startConnectionChecker();

            // BT callback listener for remote device connection
            if (Dev.Try_Connect(bluetoothDevice, new Dev.ConnectReslutCB() {
                @Override
                public void OnConnectReslut(boolean bConnect, BluetoothDevice connectingDevice) {
                    LogHelper.d("Starting to connect to " + connectingDevice.getAddress());
                    if (bConnect) {
                        // the connection already exists, so close it and connect again
                        LogHelper.d("Connection exists, reconnecting.");
                        tryDisconnect();
                        Dev.Cache_Connect(bluetoothDevice);
                    }
                }

                @Override
                public void OnNewDev(String s, String s1) {}
            })) {
                result.success(true);
                return;
            }
        }
        // Reached when initialize() has not run, when the MAC address resolves to no
        // BluetoothDevice, or when Try_Connect returns false.
        result.success(false);
    }

    /**
     * Returns false without doing anything when initialize() has not run. Otherwise it drops the
     * pending attempt and the remembered device and closes the link, so a "Disconn" event handled
     * after this call finds both addresses empty and takes the default branch.
     */
    public boolean disconnect(boolean forced) {
        if (initialized) {
            clearTryConnect();
            if (forced) {
                clearLastConnected();
            }
            tryDisconnect();
            clearLastConnected(); // prevent to autoconnect when tryDisconnect before successfully connected to the device and connected device is saving
            return true;
        }
        return false;
    }

    /**
     * Swallows library exceptions, because callers use it for teardown paths that may run when no
     * link exists.
     */
    private void tryDisconnect() {
        if (initialized) {
            try {
                Dev.RemoteDev_CloseManual();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Polls once per second while a device sync is running and the state is connected (2). It
     * returns true only if time is left and the state is still 2. For example, if no sync is
     * running and the device is connected, it returns true at once; if the state is 1, it returns
     * false at once; if the sync is still running after 120 polls, it returns false.
     */
    private boolean waitForSynchronizationEnds(SynchronizedCallable executorTask, int maxSeconds) {
        while ((maxSeconds > 0) && synchronizationProcess.get() && (lastState.get() == 2)) {
            LogHelper.d("Waiting for synchronization's end... (state: " + bluetoothStateToText() + ")");
            try {
                Thread.sleep(1000);
            }
            catch (Exception e) {
                // ignore
            }
            maxSeconds--;
            // Each slept second is added to the task's execution time through
            // increaseExecutionTime.
            executorTask.increaseExecutionTime(1000);
        }

        return (maxSeconds > 0) && (lastState.get() == 2);
    }

    /**
     * Runs the command at least once, even when maxSeconds is 0. "OK" returns true. null or any
     * unknown reply returns false. "AreSynchronized" and "TryAgainLater" cause a retry after one
     * second. With maxSeconds 120, the command runs at most 120 times before the method gives up
     * with false.
     */
    private boolean runSynchronizedCommand(SynchronizedCallable executorTask, int maxSeconds, TjdCommand tjdCommand) {
        String result;
        do {
            result = tjdCommand.run();
            if (result == null) {
                // error!
                return false;
            }
            else if (result.equals("OK")) {
                // success
                return true;
            }
            else if (result.equals("AreSynchronized") || result.equals("TryAgainLater")) {
                LogHelper.d("Run command - waiting...");
                // wait 1 second and try again
                try {
                    Thread.sleep(1000);
                }
                catch (Exception e) {
                    // ignore
                }
                maxSeconds--;
                executorTask.increaseExecutionTime(1000);
            }
            else {
                // error
                return false;
            }
        } while (maxSeconds > 0);

        return false;
    }

    /**
     * Runs the post-connect setup tasks and reports progress to Flutter. The tasks are: wait for
     * an automatic sync to start, set English, set clock and units, read the version, and
     * optionally write the profile. onFinish sends "deviceConnected" or "deviceConnectionFailed".
     */
    private void updateConnectedDevice(final ConnectedDevice connectedDevice, final UserProfile updateProfile) {
        SynchronizedExecutor executor = new SynchronizedExecutor();

        // add progress ticks based on whether userProfile is needed to be updated or not
        int progressSteps = 5 + (updateProfile != null ? 1 : 0);
        AtomicInteger currentProgressStep = new AtomicInteger(0);
        // Reset here so that only this run's onFinish can mark the session as synced during login.
        synchronizedDuringLogin.set(false);

        // restore default event listener, it is needed when connection is still running after timeout
        setDefaultBtResultListener();

        // send progress response to flutter
        connectedDevice.setBluetoothName(BluetoothUtils.getCachedBluetoothDeviceName(deviceManager, connectedDevice.getMacAddress()));
        connectedDevice.setDoubleData("progress", (double)currentProgressStep.addAndGet(1) / progressSteps);
        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

        // check if automatic synchronization will start
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("updateConnectedDevice (1) Wait if synchronization will automatically start.");

                // wait maximum 5 seconds if synchronization will automatically start
                for (int i = 0; i < 5 && !synchronizationProcess.get(); i++) {
                    try {
                        Thread.sleep(1000);
                    }
                    catch (Exception e) {
                        // ignore
                    }
                }

                // send progress response to flutter
                connectedDevice.setDoubleData("progress", (double)currentProgressStep.addAndGet(1) / progressSteps);
                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

                setFinished();
                return false;
            }
        }, 6000, true));

        // set english language
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("updateConnectedDevice (2a) Wait for synchronization ends.");

                // wait for synchronization's end
                boolean ok = waitForSynchronizationEnds(this, maxSynchronizationTime);

                // Fails the task when the 120-second wait ran out or the link is no longer
                // connected.
                if (!ok) {
                    setError();
                    return true;
                }

                LogHelper.d("updateConnectedDevice (2b) Set english language.");

                // The lambda always returns "OK", so this runs LanguageEN once and succeeds.
                // Whether the language was really applied is learned from the "SetLanguage" reply
                // in the listener below.
                ok = runSynchronizedCommand(this, maxSynchronizationTime, () -> {
                    L4Command.LanguageEN();
                    return "OK";
                });

                if (!ok) {
                    setError();
                    return true;
                }

                SynchronizedCallable c = this;

                // react on BT listener event
                L4M.SetResultListener(new L4M.BTResultListenr() {
                    @Override
                    public void On_Result(String commandName, String result, Object o) {
                        if ((commandName == null) || (result == null))
                            return;

                        if (!c.isFinished()) {
                            if (commandName.equals("ERROR")) {
                                if (result.equals("TIMEOUT")) {
                                    c.setError();
                                }
                            }
                            else if (commandName.equals("SetLanguage")) {
                                if (result.equals("OK")) {
                                    // The default listener is restored before the task is marked
                                    // finished, so later replies for other commands do not reach
                                    // this callback.
                                    setDefaultBtResultListener();
                                    c.setFinished();

                                    // send progress response to flutter
                                    connectedDevice.setDoubleData("progress", (double)currentProgressStep.addAndGet(1) / progressSteps);
                                    deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                                }
                            }
                        }
                    }
                });

                return false;
            }
        }, 2000, true));

        // set hour clock and cm/kg units
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                // Guards against a second GetLANG reply, which would otherwise add an extra
                // progress tick.
                AtomicBoolean foundResult = new AtomicBoolean(false);

                LogHelper.d("updateConnectedDevice (3a) Wait for synchronization ends.");

                // wait for synchronization's end
                boolean ok = waitForSynchronizationEnds(this, maxSynchronizationTime);

                if (!ok) {
                    setError();
                    return true;
                }

                LogHelper.d("updateConnectedDevice (3b) Set hour clock and units.");

                // Units are always set to cm and kg. Only an exact "en" locale code selects the
                // 12-hour clock. For example, "de" or "en_GB" gives 24-hour time.
                L4M.SaveUser_Unit("CM KG");
                TimeUnitSet.TimeUnitSetData timeUnitSetData = new TimeUnitSet.TimeUnitSetData();
                timeUnitSetData.Sett1 = 1; // cm / kg
                // time units
                if (deviceManager.getCurrentLocaleCode().equals("en")) {
                    timeUnitSetData.Sett2 = 1; // 12 hour
                }
                else {
                    timeUnitSetData.Sett2 = 0; // 24 hour
                }
                timeUnitSetData.Sett3 = 0;

                // Brlt_LANGSet's own reply goes through runSynchronizedCommand, so "TryAgainLater"
                // is retried once per second within the time budget.
                ok = runSynchronizedCommand(this, maxSynchronizationTime, () -> {
                    String result = L4Command.Brlt_LANGSet(timeUnitSetData);
                    LogHelper.d("Time / unit set result: " + result);
                    return result;
                });

                if (!ok) {
                    setError();
                    return true;
                }

                SynchronizedCallable c = this;
                // Handles the reply sequence. "SetLANG" with "OK" starts a read-back and adds 2000
                // ms to the task time. The first "GetLANG" reply with "OK" or "Data" finishes the
                // task and moves progress up one tick. "ERROR" with "TIMEOUT" fails the task.
                L4Command.Brlt_LANGGet(new L4M.BTResultListenr() {
                    @Override
                    public void On_Result(String source, String type, Object obj) {
                        if ((source == null) || (type == null))
                            return;

                        if (!c.isFinished()) {
                            if (source.equals("ERROR")) {
                                if (type.equals("TIMEOUT")) {
                                    c.setError();
                                }
                            }
                            else if (source.equals("SetLANG")) {
                                if (type.equals("OK")) {
                                    L4Command.Brlt_LANGGet(null);
                                    c.increaseExecutionTime(2000);
                                }
                            }
                            else if (source.equals("GetLANG")) {
                                if ((type.equals("OK")) || type.equals("Data")) {
                                    if (!foundResult.get()) {
                                        foundResult.set(true);
                                        setDefaultBtResultListener();
                                        c.setFinished();

                                        // send progress response to flutter
                                        connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / progressSteps);
                                        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                                    }
                                }
                            }
                        }
                    }
                });

                return false;
            }
        }, 4000, true));

        // read device version
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("updateConnectedDevice (4) Read device version.");

                // read device version
                String hwVersion = Dev.get_HWVerCode();
                String swVersion = Dev.get_SWVerCode();

                if (hwVersion == null) {
                    hwVersion = "";
                }
                if (swVersion == null) {
                    swVersion = "";
                }

                // concat version code
                deviceVersion = hwVersion + ((!hwVersion.isEmpty() && !swVersion.isEmpty()) ? "." : "") + swVersion;
                LogHelper.d("Device version: " + deviceVersion);

                // send progress response to flutter
                connectedDevice.setDoubleData("progress", (double)currentProgressStep.addAndGet(1) / progressSteps);
                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

                setFinished();
                // Unlike the other tasks, this one finishes synchronously and reports its result
                // directly.
                return true;
            }
        }, 1000, true));

        // update user's profile
        if (updateProfile != null) {
            final UserProfile profile = updateProfile;

            executor.add(new SynchronizedTask(new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    AtomicBoolean foundResult = new AtomicBoolean(false);

                    LogHelper.d("updateConnectedDevice (5a) Wait for synchronization ends.");

                    // wait for synchronization's end
                    boolean ok = waitForSynchronizationEnds(this, maxSynchronizationTime);

                    if (!ok) {
                        setError();
                        return true;
                    }

                    LogHelper.d("updateConnectedDevice (5b) Set user's profile.");

                    // set user's profile
                    int roundedWeightAsInt = (int)Math.round(profile.weight);
                    L4M.SaveUser_Height(profile.height + "CM");
                    L4M.SaveUser_Weight(roundedWeightAsInt + "KG");
                    BrltUserParaSet.UserParaSetData tjdUserParam = new BrltUserParaSet.UserParaSetData();
                    // Only Gender.MALE maps to 0. Any other value, null included, maps to 1.
                    tjdUserParam.mGender = (profile.gender == Gender.MALE ? 0 : 1);
                    tjdUserParam.mHeight = profile.height;
                    tjdUserParam.mWeight = roundedWeightAsInt;
                    tjdUserParam.mAge = profile.getAge();

                    ok = runSynchronizedCommand(this, maxSynchronizationTime, () -> {
                        String result = L4Command.Brlt_UserParaSet(tjdUserParam);
                        LogHelper.d("User profile set result: " + result);
                        return result;
                    });

                    if (!ok) {
                        setError();
                        return true;
                    }

                    SynchronizedCallable c = this;
                    // Follows the same Set then Get pattern as the clock task. "SetUserPara" with
                    // "OK" starts a read-back and extends the task time, and the first
                    // "GetUserPara" reply with "OK" or "Data" finishes the task with the last
                    // progress tick.
                    L4Command.Brlt_UserParaGet(new L4M.BTResultListenr() {
                        @Override
                        public void On_Result(String source, String type, Object obj) {
                            if ((source == null) || (type == null))
                                return;

                            if (!c.isFinished()) {
                                if (source.equals("ERROR")) {
                                    if (type.equals("TIMEOUT")) {
                                        c.setError();
                                    }
                                }
                                else if (source.equals("SetUserPara")) {
                                    if (type.equals("OK")) {
                                        L4Command.Brlt_UserParaGet(null);
                                        c.increaseExecutionTime(2000);
                                    }
                                }
                                else if (source.equals("GetUserPara")) {
                                    if ((type.equals("OK")) || type.equals("Data")) {
                                        if (!foundResult.get()) {
                                            foundResult.set(true);
                                            setDefaultBtResultListener();
                                            c.setFinished();

                                            // send progress response to flutter
                                            connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / progressSteps);
                                            deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                                        }
                                    }
                                }
                            }
                        }
                    });

                    return false;
                }
            }, 4000, true));
        }

        executor.onFinish = (finishedExecutor) -> {
            // The default listener is restored here as well, so a task that timed out or failed
            // cannot leave its listener installed.
            setDefaultBtResultListener();

            // The progress value is cleared so that the final event carries only the device
            // identity.
            connectedDevice.setData(null);

            String data = connectedDevice.toJsonString();

            if (!finishedExecutor.hasWarning() && !finishedExecutor.hasError()) {
                LogHelper.d("EXECUTOR SUCCESS");

                // if synchronization was finished, then check if it was a successful result of connection-time synchronization
                if (synchronizationFinished.get()) {
                    synchronizedDuringLogin.set(true);
                }

                // Only a run with no warning and no error registers this model as the connected
                // device.
                deviceManager.setConnectedDeviceModel(operateManager, deviceModel);
                deviceManager.runFlutterEventHandler("deviceConnected", data);
            }
            else {
                LogHelper.d("EXECUTOR ERROR");
                // The remembered device is dropped, so a later "Disconn" event does not treat this
                // failed setup as a lost connection to reconnect to.
                clearLastConnected();
                deviceManager.runFlutterEventHandler("deviceConnectionFailed", data);
            }
        };
        executor.startInThread();
    }

    /**
     * Repeats the profile task and, when localeCode is non-empty, the clock and units task from
     * updateConnectedDevice. It sends no progress events, and it reports the caller-named success
     * or error event with null data.
     */
    @Override
    public void updateUserProfile(final UserProfile profile, final String localeCode, final boolean displayIlluminationEnabled, final String eventOnSuccess, final String eventOnError) {
        SynchronizedExecutor executor = new SynchronizedExecutor();

        // set / update user's profile
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                // Keeps the first GetUserPara reply from finishing the task a second time.
                AtomicBoolean foundResult = new AtomicBoolean(false);

                // wait for synchronization's end
                boolean ok = waitForSynchronizationEnds(this, maxSynchronizationTime);

                if (!ok) {
                    setError();
                    return true;
                }

                // set user's profile
                int roundedWeightAsInt = (int)Math.round(profile.weight);
                L4M.SaveUser_Height(profile.height + "CM");
                L4M.SaveUser_Weight(roundedWeightAsInt + "KG");
                BrltUserParaSet.UserParaSetData tjdUserParam = new BrltUserParaSet.UserParaSetData();

                // Same encoding as the connection setup: 0 for MALE and 1 otherwise. The weight is
                // rounded the same way.
                tjdUserParam.mGender = (profile.gender == Gender.MALE ? 0 : 1);
                tjdUserParam.mHeight = profile.height;
                tjdUserParam.mWeight = roundedWeightAsInt;
                tjdUserParam.mAge = profile.getAge();

                ok = runSynchronizedCommand(this, maxSynchronizationTime, () -> {
                    String result = L4Command.Brlt_UserParaSet(tjdUserParam);
                    LogHelper.d("User profile set result: " + result);
                    return result;
                });

                if (!ok) {
                    setError();
                    return true;
                }

                SynchronizedCallable c = this;
                L4Command.Brlt_UserParaGet(new L4M.BTResultListenr() {
                    @Override
                    public void On_Result(String source, String type, Object obj) {
                        if ((source == null) || (type == null))
                            return;

                        if (!c.isFinished()) {
                            if (source.equals("ERROR")) {
                                if (type.equals("TIMEOUT")) {
                                    c.setError();
                                }
                            }
                            else if (source.equals("SetUserPara")) {
                                if (type.equals("OK")) {
                                    L4Command.Brlt_UserParaGet(null);
                                    c.increaseExecutionTime(2000);
                                }
                            }
                            else if (source.equals("GetUserPara")) {
                                if ((type.equals("OK")) || type.equals("Data")) {
                                    if (!foundResult.get()) {
                                        foundResult.set(true);
                                        setDefaultBtResultListener();
                                        c.setFinished();
                                    }
                                }
                            }
                        }
                    }
                });

                return false;
            }
        }, 4000, true));

        // set / update user's locale and clock time
        if (!localeCode.isEmpty()) {
            executor.add(new SynchronizedTask(new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    AtomicBoolean foundResult = new AtomicBoolean(false);

                    // This task does not call waitForSynchronizationEnds(). It relies on the
                    // retries in runSynchronizedCommand when the device answers "TryAgainLater".
                    L4M.SaveUser_Unit("CM KG");
                    TimeUnitSet.TimeUnitSetData timeUnitSetData = new TimeUnitSet.TimeUnitSetData();
                    timeUnitSetData.Sett1 = 1; // cm / kg
                    // time units
                    if (localeCode.equals("en")) {
                        timeUnitSetData.Sett2 = 1; // 12 hour
                    }
                    else {
                        timeUnitSetData.Sett2 = 0; // 24 hour
                    }
                    timeUnitSetData.Sett3 = 0;

                    boolean ok = runSynchronizedCommand(this, maxSynchronizationTime, () -> {
                        String result = L4Command.Brlt_LANGSet(timeUnitSetData);
                        LogHelper.d("Time / unit set result: " + result);
                        return result;
                    });

                    if (!ok) {
                        setError();
                        return true;
                    }

                    SynchronizedCallable c = this;
                    L4Command.Brlt_LANGGet(new L4M.BTResultListenr() {
                        @Override
                        public void On_Result(String source, String type, Object obj) {
                            if ((source == null) || (type == null))
                                return;

                            if (!c.isFinished()) {
                                if (source.equals("ERROR")) {
                                    if (type.equals("TIMEOUT")) {
                                        c.setError();
                                    }
                                }
                                else if (source.equals("SetLANG")) {
                                    if (type.equals("OK")) {
                                        L4Command.Brlt_LANGGet(null);
                                        c.increaseExecutionTime(2000);
                                    }
                                }
                                else if (source.equals("GetLANG")) {
                                    if ((type.equals("OK")) || type.equals("Data")) {
                                        if (!foundResult.get()) {
                                            foundResult.set(true);
                                            setDefaultBtResultListener();
                                            c.setFinished();
                                        }
                                    }
                                }
                            }
                        }
                    });

                    return false;
                }
            }, 4000, true));
        }

        // Any warning or error from either task sends eventOnError.
        executor.onFinish = (finishedExecutor) -> {
            if (!finishedExecutor.hasWarning() && !finishedExecutor.hasError()) {
                deviceManager.runFlutterEventHandler(eventOnSuccess, null);
            }
            else {
                deviceManager.runFlutterEventHandler(eventOnError, null);
            }
        };
        executor.startInThread();
    }

    @Override
    public void synchronize(String deviceAddress, LocalDateTime lastSynchronizationDate, boolean manualSynchronization, UserProfile profile) {
        ConnectedDevice connectedDevice = new ConnectedDevice(DeviceModel.ESSENTIAL_PLUS, deviceAddress);

        deviceManager.runFlutterEventHandler("synchronizing", connectedDevice.toJsonString());

        // Read once here. Every per-day task compares this captured value with deviceAddress, so a
        // link that changes during the run does not update it.
        String connectedMacAddress = L4M.GetConnectedMAC();
        final int maxDataAge = getNumberOfDaysToSynchronize(lastSynchronizationDate, this.maxDataAge);

        SyncData syncData = new SyncData();

        SynchronizedExecutor executor = new SynchronizedExecutor();

        // generate step-progress
        int progressSteps = 1 + 5 + maxDataAge + 1 + maxDataAge;
        AtomicInteger currentProgressStep = new AtomicInteger(0);

        // start synchronization unless it already ran during connection or is running now
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                // A new device sync starts only when none ran during login and neither the running
                // flag nor the finished flag is set. The finished flag is cleared only by
                // clearSynchronizationProgress() or by a new progress report between 1 and 99.
                if (!synchronizedDuringLogin.get()) {
                    if (!synchronizationProcess.get() && !synchronizationFinished.get()) {
                        LogHelper.d("Starting synchronization, please wait.");
                        // start synchronization
                        L4M.SysnALLData();
                    }
                }

                // pre-synchro
                connectedDevice.setDoubleData("progress", (double)currentProgressStep.addAndGet(1) / progressSteps);
                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                setFinished();
                return false;
            }
        }, 2000, true));

        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                int seconds = maxSynchronizationTime;

                // Waits at most 120 seconds for the finished flag. If the flag is already set, the
                // loop exits without sleeping and jumps straight to step 6.
                while (seconds > 0) {
                    if (synchronizationFinished.get()) {
                        break;
                    }

                    LogHelper.d("Waiting for synchronization's end...");
                    try {
                        Thread.sleep(1000);
                    }
                    catch (Exception e) {
                        // ignore
                    }
                    seconds--;
                    increaseExecutionTime(1000);

                    // Maps device progress 0..100 onto steps 1..6. It moves gradually: 57 gives
                    // 1 + floor(2.85) = 3, and only 100 gives 6.
                    int estimatedCurrentProgressStep = 1 + (int) Math.floor(5.0 * synchronizationProgress.get() / 100);
                    if (currentProgressStep.get() != estimatedCurrentProgressStep) {
                        currentProgressStep.set(estimatedCurrentProgressStep);
                        connectedDevice.setDoubleData("progress", (double)estimatedCurrentProgressStep / progressSteps);
                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                    }
                }

                if (seconds > 0) {
                    // synchronization success
                    if (currentProgressStep.get() != 6) {
                        // mark the device synchronization steps as complete
                        currentProgressStep.set(6);
                        connectedDevice.setDoubleData("progress", (double) 6 / progressSteps);
                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                    }

                    setFinished();
                }
                else {
                    // synchronization error
                    setError();
                }
                return true;
            }
        }, 2000, true));

        // one pedo-data call per day, starting with the oldest day
        for (int dayIndex = maxDataAge - 1; dayIndex >= 0; dayIndex--) {
            String _connectedMacAddress = connectedMacAddress;
            final int _dayIndex = dayIndex;

            executor.add(new SynchronizedTask(new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    // Fails every day task when no MAC address was reported at start, or when it
                    // differs from the requested address. The executor onFinish then reports
                    // "synchronizationFailed".
                    if ((_connectedMacAddress == null) || !_connectedMacAddress.equals(deviceAddress)) {
                        // device isn't connected / or model's autoconnected device mac isn't same as requested mac - it is error
                        setError();
                        return true;
                    }

                    LocalDateTime currentDateTime = LocalDateTime.now();
                    // The date is anchored at noon, shifted back by whole days, and then reset to
                    // 00:00. For example, on 5 March with dayIndex 2, the query key is
                    // "yyyy-MM-dd" for 3 March.
                    LocalDateTime currentDateTimeAtNoon = LocalDateTime.of(currentDateTime.getYear(), currentDateTime.getMonth(), currentDateTime.getDayOfMonth(), 12, 00);

                    LocalDateTime requestedDateTime = (_dayIndex > 0) ? currentDateTimeAtNoon.minusDays(_dayIndex) : currentDateTimeAtNoon;
                    LocalDateTime requestedDateTimeAtStartOfDay = LocalDateTime.of(requestedDateTime.toLocalDate(), LocalTime.of(0, 0, 0));
                    Health_TodayPedo.TodayStepPageData todayStepPageData = Health_TodayPedo.GetHealth_Data(deviceAddress, requestedDateTimeAtStartOfDay.format(generalDateFormatter));
                    Health_TodayPedo.StepDiz[] dayStepData = todayStepPageData.stepDIZ;

                    double distancePerStep = stepsToDistanceCoefficient;
                    double caloriesPerStep = stepsToCaloriesCoefficient;

                    // Parsing errors are swallowed. The default per-step coefficients stay in use,
                    // today's totals are left unset, and the per-interval step lists below are
                    // still added.
                    try {
                        int totalNumberOfSteps = Integer.parseInt(todayStepPageData.step, 10);
                        double totalDistance = Double.parseDouble(todayStepPageData.distance);
                        int distanceUnit = Integer.parseInt(todayStepPageData.distanceUnit, 10);
                        double totalCalories = Double.parseDouble(todayStepPageData.energy);

                        // Converts the total distance to meters. Unit 1 is multiplied by 1000,
                        // unit 2 by 0.3048, and unit 3 by 1609.344, so 2.5 in unit 3 gives 4023.36
                        // m. Any other unit value is taken as meters already.
                        switch (distanceUnit) {
                            case 1:
                                totalDistance *= 1000;
                                break;

                            case 2:
                                totalDistance *= feetToMCoefficient;
                                break;

                            case 3:
                                totalDistance *= mileToKmCoefficient * 1000;
                                break;

                            default:
                                // okay, it is in meters
                                break;
                        }

                        // derive per-step coefficients from the day totals when there are enough steps
                        if (totalNumberOfSteps >= 100) {
                            // For example, 4023.36 m over 5000 steps gives 0.8047 per step. With
                            // 99 steps, or a total of zero, the default coefficient is kept.
                            if (totalDistance > 0) {
                                distancePerStep = totalDistance / totalNumberOfSteps;
                            }
                            if (totalCalories > 0) {
                                caloriesPerStep = totalCalories / totalNumberOfSteps;
                            }
                        }

                        // Only today's reading fills the real totals. Calories keep one decimal,
                        // so 123.456 becomes 123.5, and distance is rounded to whole meters.
                        if (_dayIndex == 0) {
                            // set data from today
                            syncData.setRealSteps(totalNumberOfSteps);
                            syncData.setRealDistance((int)Math.round(totalDistance));
                            syncData.setRealCalories(Math.round(totalCalories * 10.0) / 10.0);
                        }
                    }
                    catch (Exception e) {
                        // ignore
                    }

                    // A missing interval list still counts as a finished day and moves progress up
                    // one tick, but it adds no step or calorie entries.
                    if (dayStepData != null) {
                        syncData.addStepsFromDataList(SyncStepDataList.fromTjdPedoStepList(requestedDateTimeAtStartOfDay, dayStepData, distancePerStep));
                        syncData.addCaloriesFromDataList(SyncCalorieDataList.fromTjdPedoStepList(requestedDateTimeAtStartOfDay, dayStepData, caloriesPerStep));
                    }

                    connectedDevice.setDoubleData("progress", (double)currentProgressStep.addAndGet(1) / progressSteps);
                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                    setFinished();
                    return true;
                }
            }, 4000, true));
        }

        // one sleep-data call per day, starting with the oldest day
        for (int dayIndex = maxDataAge; dayIndex > 0; dayIndex--) {
            String _connectedMacAddress = connectedMacAddress;
            final int _dayIndex = dayIndex;

            executor.add(new SynchronizedTask(new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    if ((_connectedMacAddress == null) || !_connectedMacAddress.equals(deviceAddress)) {
                        // device isn't connected / or model's autoconnected device mac isn't same as requested mac - it is error
                        setError();
                        return true;
                    }

                    LocalDateTime currentDateTime = LocalDateTime.now();
                    LocalDateTime currentDateTimeAtNoon = LocalDateTime.of(currentDateTime.getYear(), currentDateTime.getMonth(), currentDateTime.getDayOfMonth(), 12, 00);
                    LocalDateTime requestedDateTime = currentDateTimeAtNoon.minusDays(_dayIndex);
                    LocalDateTime requestedDateTimeAtStartOfDay = LocalDateTime.of(requestedDateTime.toLocalDate(), LocalTime.of(0, 0, 0));

                    // Each day is queried with the same fixed "22:00:00" and "10:00:00" strings. A
                    // null result adds no sleep entry, but progress still moves up one tick.
                    Health_Sleep.HealthSleepData healthSleepData = Health_Sleep.GetSleep_Data(deviceAddress, requestedDateTimeAtStartOfDay.format(generalDateFormatter), "22:00:00", "10:00:00");
                    if (healthSleepData != null)
                        syncData.addSleepData(SyncSleepData.fromHealthSleepData(healthSleepData));

                    connectedDevice.setDoubleData("progress", (double)currentProgressStep.addAndGet(1) / progressSteps);
                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                    setFinished();
                    return true;
                }
            }, 2000, true));
        }

        executor.onFinish = (finishedExecutor) -> {
            LogHelper.d("After EXE");
            LogHelper.d("EXE isFinished: " + finishedExecutor.isFinished());
            LogHelper.d("EXE hasWarning: " + finishedExecutor.hasWarning());
            LogHelper.d("EXE hasError: " + finishedExecutor.hasError());

            // Any warning or error from any task skips the data and sends "synchronizationFailed".
            if (!finishedExecutor.hasWarning() && !finishedExecutor.hasError()) {
                // attach synchronized data to the response
                try {
                    // If toJson fails, the data stays unset and "synchronized" is still sent,
                    // without the sync payload.
                    connectedDevice.setData(syncData.toJson());
                }
                catch (JSONException e) {
                    // ignore
                }

                // reset flag for login synchronization
                synchronizedDuringLogin.set(false);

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
    public String getVersion() {
        // Returns "" until the version step of updateConnectedDevice has run at least once.
        return deviceVersion == null ? "" : deviceVersion;
    }

    /**
     * Called when a new connect starts and on each "Disconn" event, so progress from an old link
     * cannot satisfy a wait in a new session.
     */
    private void clearSynchronizationProgress() {
        synchronizationProcess.set(false);
        synchronizationProgress.set(0);
        synchronizationFinished.set(false);
    }

    /**
     * Tasks install their own listeners through L4M.SetResultListener or the Get calls. This puts
     * back the empty listener once they are done.
     */
    public void setDefaultBtResultListener() {
        L4M.SetResultListener(defaultBtResultListener);
    }

    // BT receiver for remote device connection
    private final L4M.BTStReceiver connectionDataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String s, String action) {
            if (action == null)
                return;

            try {
                LogHelper.d("Change connection state: " + action);
                int _lastState = lastState.get();
                if (action.contains("Connecting")) {
                    // A "Connecting" event with no pending connect() request is treated as a
                    // failure. The checker is stopped, "deviceConnectionFailed" is sent, and the
                    // link is closed.
                    if (tryConnectAddress.isEmpty()) {
                        stopConnectionChecker();
                        clearTryConnect();
                        ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, tryConnectAddress);
                        deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                        disconnect(true);
                    }
                    else {
                        lastState.set(1); // connecting
                        if (!isConnectionCheckerStarted()) {
                            startConnectionChecker();
                        }
                    }
                }
                else if (action.contains("Connected")) {
                    lastState.set(2); // connected

                    // The setup runs only after a connecting or connected state. A "Connected"
                    // event that arrives while the state is 0 just records state 2.
                    if ((_lastState == 1) || (_lastState == 2)) {
                        stopConnectionChecker();

                        // First case, a fresh connect() or an automatic reconnect: the pending
                        // values become the last-connected values, using a profile copy, and setup
                        // runs.
                        if (!tryConnectAddress.isEmpty() && (tryConnectUserProfile != null)) {
                            lastConnectedAddress = tryConnectAddress;
                            lastConnectedUserProfile = UserProfile.fromUserProfile(tryConnectUserProfile);

                            clearTryConnect();
                            ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, lastConnectedAddress);
                            updateConnectedDevice(connectedDevice, lastConnectedUserProfile);
                        }
                        else if (!lastConnectedAddress.isEmpty() && (lastConnectedUserProfile != null)) {
                            stopConnectionChecker();
                            ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, lastConnectedAddress);
                            updateConnectedDevice(connectedDevice, lastConnectedUserProfile);
                        }
                        else {
                            ConnectedDevice connectedDevice = new ConnectedDevice(DeviceModel.ESSENTIAL_PLUS, tryConnectAddress);
                            disconnect(true);
                            deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                        }
                    }
                }
                else if (action.contains("Disconn")) {
                    clearSynchronizationProgress();
                    // Does nothing while a connect() attempt is in progress, because the checker
                    // or a later "close" event handles that case.
                    if ((_lastState != 1) || tryConnectAddress.isEmpty()) {
                        // A link that was fully connected dropped. The remembered device moves
                        // back into the try-connect fields, and lastState stays at 2, so the next
                        // "Connected" event goes through the first case of the "Connected" branch
                        // and runs the full setup again.
                        if ((_lastState == 2) && !lastConnectedAddress.isEmpty()) {
                            // if device loses connection / gets out of range - automatically reconnect to to last-paired device
                            tryConnectAddress = lastConnectedAddress;
                            tryConnectUserProfile = UserProfile.fromUserProfile(lastConnectedUserProfile);
                            clearLastConnected();

                            ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, tryConnectAddress);
                            deviceManager.stopAlarm();
                            deviceManager.runFlutterEventHandler("deviceDisconnected", connectedDevice.toJsonString());
                        }
                        else {
                            // default
                            lastState.set(0); // disconnected

                            // The remembered address is preferred over the pending one, so the
                            // "deviceDisconnected" event names the device the user was last using.
                            // When both addresses are empty, no event is sent.
                            final String tmpLastConnectedAddress = !lastConnectedAddress.isEmpty() ? lastConnectedAddress : tryConnectAddress;

                            clearTryConnect();
                            clearLastConnected();
                            tryDisconnect();

                            if (!tmpLastConnectedAddress.isEmpty()) {
                                deviceManager.stopAlarm();
                                ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, tmpLastConnectedAddress);
                                deviceManager.runFlutterEventHandler("deviceDisconnected", connectedDevice.toJsonString());
                            }
                        }
                    }
                }
                else if (action.contains("close")) {
                    lastState.set(0); // disconnected

                    // close connection
                    if ((_lastState == 1) && !tryConnectAddress.isEmpty()) {
                        stopConnectionChecker();
                        ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, tryConnectAddress);
                        clearTryConnect();
                        deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                    }
                    if ((_lastState == 2) && !lastConnectedAddress.isEmpty()) {
                        stopConnectionChecker();
                        ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, lastConnectedAddress);
                        clearLastConnected();
                        deviceManager.stopAlarm();
                        deviceManager.runFlutterEventHandler("deviceDisconnected", connectedDevice.toJsonString());
                    }
                    tryDisconnect();
                }
            }
            catch (Exception e0) {
                // ignore
            }
        }
    };

    // BT receiver for synchronization listener
    private final Dev.UpdateUiListenerImpl healthSynchronizationListener = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int LinkSt, String powerLowFlg) {
            if (LinkSt == 200 && powerLowFlg != null) {
                try {
                    int serverHUD = Integer.parseInt(powerLowFlg);
                    // A negative value closes the link only when the library connection flag is
                    // already 0. A value of 0 changes nothing and only logs.
                    if (serverHUD < 0) {
                        if (hasDisconnectedFlag()) {
                            tryDisconnect();
                        }
                    }
                    else if (serverHUD > 0) {
                        // For example, a report of 57 sets running to true and progress to 57.
                        // Reports from 1 to 99 always clear the finished flag.
                        if (serverHUD < 100) {
                            synchronizationProcess.set(true);
                            synchronizationProgress.set(serverHUD);
                            synchronizationFinished.set(false);
                        }
                        else {
                            // The first report of 100 after a lower value keeps the sync running.
                            // Only a second consecutive report of 100 marks it finished. So 57,
                            // 100 leaves running true, and 57, 100, 100 sets finished.
                            if (synchronizationProgress.get() < 100) {
                                synchronizationProcess.set(true);
                                synchronizationFinished.set(false);
                            }
                            else {
                                synchronizationProcess.set(false);
                                synchronizationFinished.set(true);
                            }
                            synchronizationProgress.set(100);
                        }
                    }
                    LogHelper.d("Synchronization: " + synchronizationProcess.get() + " / " + synchronizationProgress.get() + " / " + synchronizationFinished.get());
                }
                catch (Exception e) {
                    // ignore
                }
            }
        }
    };

    /**
     * Starts the phone alarm and sends "phoneFind" when the extra contains "FindPhone_Ring". Other
     * broadcasts on the same action are ignored.
     */
    private final BroadcastReceiver findPhoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            try {
                String action = intent.getStringExtra("ToUi_d1");

                if ((action != null) && action.contains("FindPhone_Ring")) {
                    // start alarm
                    deviceManager.startAlarm(false);
                    deviceManager.runFlutterEventHandler("phoneFind", null);
                }
            }
            catch (Exception e) {
                // ignore
            }
        }
    };

    // nothing here - default BT event listener
    private final L4M.BTResultListenr defaultBtResultListener = new L4M.BTResultListenr() {
        @Override
        public void On_Result(String s, String s1, Object o) {
        }
    };

    private void clearLastConnected() {
        lastConnectedAddress = "";
        lastConnectedUserProfile = null;
    }

    private void clearTryConnect() {
        tryConnectAddress = "";
        tryConnectUserProfile = null;
    }

    /**
     * Maps the library connection flag: 1 gives connecting (1), 2 gives connected (2), and any
     * other value gives 0, the same codes used by lastState.
     */
    private int getDeviceConnectionStatus() {
        int nConnectFlag = L4M.Get_Connect_flag();
        if (nConnectFlag == 1 || nConnectFlag == 2) {
            if (nConnectFlag == 1) {
                return 1; // connecting
            }
            else {
                return 2; // connected
            }
        }
        return 0; // disconnected
    }

    private boolean hasConnectingFlag() {
        return (getDeviceConnectionStatus() == 1);
    }

    public boolean hasConnectedFlag() {
        return (getDeviceConnectionStatus() == 2);
    }

    private boolean hasDisconnectedFlag() {
        return (getDeviceConnectionStatus() == 0);
    }

    @Override
    public boolean isConnected(String deviceAddress) {
        // A null MAC address from the library, meaning no link, gives false for every address.
        String connectedAddress = L4M.GetConnectedMAC();
        return (connectedAddress != null) && connectedAddress.equals(deviceAddress);
    }

    private boolean isConnected() {
        // True only when a device is remembered and the library reports that same MAC address as
        // connected.
        return !lastConnectedAddress.isEmpty() && isConnected(lastConnectedAddress);
    }

    private String bluetoothStateToText() {
        return bluetoothStateToText(lastState.get());
    }

    /**
     * Labels used in the wait log. Values other than 0 to 3 show as "unknown".
     */
    private String bluetoothStateToText(int state) {
        switch (state) {
            case 2:
                return "CONNECTED";

            case 1:
                return "CONNECTING";

            case 3:
                return "DISCONNECTING";

            case 0:
                return "DISCONNECTED";
        }
        return "unknown";
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }
}
