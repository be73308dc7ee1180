/*
 * Connects to a Bluetooth wearable through the device SDK (L4M, Dev, L4Command), follows its
 * connection state, pushes settings to it and later reads its health records into a SyncData. A
 * single shared instance comes from initInstance and must be initialize()d before connect,
 * disconnect or tryDisconnect do anything. A connect attempt is held in the tryConnect* fields and
 * moves to the lastConnected* fields when the broadcast receiver sees "Connected", which then
 * starts updateConnectedDevice and its queued setup steps. Progress of the SDK's own health sync
 * flows through healthSynchronizationListener into three atomic flags that the setup and
 * synchronize steps poll. Results reach the Flutter side as named events through
 * deviceManager.runFlutterEventHandler.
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

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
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
 * Built with DeviceModel.NONE; the model of the active device is kept per connection in the
 * tryConnectDeviceModel and lastConnectedDeviceModel fields, not in the base class.
 */
public class CommonTjdSingleton extends Device {
    /**
     * Builds the yyyy-MM-dd day key passed to the SDK health queries for steps, heart rate, blood
     * pressure and sleep.
     */
    private static final DateTimeFormatter generalDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);
	public static DateTimeFormatter generalDateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
	/**
	 * Set once by initInstance and reset to null by deinitialize, so the next initInstance builds
	 * a fresh object with new listeners.
	 */
	private static CommonTjdSingleton instance;
	private String deviceVersion;
	/**
	 * True only between initialize and deinitialize; connect, disconnect, tryDisconnect and the
	 * connection timeout handler check it before touching the SDK link.
	 */
	private boolean initialized = false;
	/**
	 * The three sync flags below are written by healthSynchronizationListener and reset by
	 * clearSynchronizationProgress: this one means an SDK sync is running, the next holds its
	 * 0..100 progress, and the third means it has completed.
	 */
	private final AtomicBoolean synchronizationProcess = new AtomicBoolean(false);
	private final AtomicInteger synchronizationProgress = new AtomicInteger(0);
	/**
	 * Becomes true only when a report of 100 or more arrives while the stored progress is already
	 * 100, so a single report of 100 is not enough.
	 */
	private final AtomicBoolean synchronizationFinished = new AtomicBoolean(false);
    /**
     * Set when setup ends successfully after an SDK sync has already completed, so the next
     * synchronize() reads data without starting another SysnALLData; cleared by connect, by setup
     * start and by a successful synchronize.
     */
    private final AtomicBoolean synchronizedDuringLogin = new AtomicBoolean(false);
    /**
     * Fallback meters per step, used for distance when a day's own figures give no ratio: fewer
     * than 100 steps, zero distance, or a value that fails to parse.
     */
    private final static double stepsToDistanceCoefficient = 0.62002316;  // m
    /**
     * Fallback calories per step, used under the same conditions as the distance fallback.
     */
    private final static double stepsToCaloriesCoefficient = 0.02603754;
    /**
     * Passed as the limit to getNumberOfDaysToSynchronize, which decides how many past days
     * synchronize() reads.
     */
    private final int maxDataAge = 7;
    /**
     * Limit for waitForSynchronizationEnds and runSynchronizedCommand; both sleep one second per
     * round, so 120 allows at most 120 rounds.
     */
    private final int maxSynchronizationTime = 2 * 60;  // sec

    /**
     * The receiver only ever stores 0, 1 or 2 here; waitForSynchronizationEnds stops as soon as
     * the value leaves 2.
     */
    private final AtomicInteger lastState = new AtomicInteger(0);  // 0 - DISCONNECT; 1 - CONNECTING; 2 - CONNECTED;
    /**
     * Details of the device whose connection completed; an empty address, NONE and null mean none,
     * and synchronize() fails early in that case.
     */
    private String lastConnectedAddress = "";
    private DeviceModel lastConnectedDeviceModel = DeviceModel.NONE;
    private UserProfile lastConnectedUserProfile = null;

    /**
     * Details of the attempt in progress; connect fills them, the receiver moves them to
     * lastConnected* on success or clears them on failure, and a dropped link copies
     * lastConnected* back here so a later "Connected" reruns setup.
     */
    private String tryConnectAddress = "";
    private DeviceModel tryConnectDeviceModel = DeviceModel.NONE;
    private UserProfile tryConnectUserProfile = null;

    /**
     * Handles SDK state broadcasts by substring of d1, testing "Connecting", "Connected",
     * "Disconn" and "close" in that order with the first match winning; any exception is swallowed
     * so one bad broadcast does not stop later ones.
     */
    private final L4M.BTStReceiver connectionDataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String stat, String d1) {
            if(d1 != null) {
                try {
                    LogHelper.d("Change connection state: " + d1);

                    // Captured before any branch changes lastState, so each branch decides by the
                    // state the link came from.
                    int previousState = lastState.get();

                    if(d1.contains("Connecting")) {
                        // A connecting report with no pending address has no connect() waiting on
                        // it, so the attempt is dropped, a failure event is sent and the link is
                        // closed.
                        if(tryConnectAddress.isEmpty()) {
                            // Connection checker has already ended, device is disconnected
                            stopConnectionChecker();
                            clearTryConnect();
                            ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);
                            deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                            disconnect(true);
                        } else {
                            // Connecting...
                            lastState.set(1);

                            // A connecting report that did not come through connect() still gets
                            // the connection checker, so a stalled attempt is ended the same way.
                            if (!isConnectionCheckerStarted()) {
                                // Connection has not been started by connect()
                                startConnectionChecker();
                            }
                        }
                    } else if(d1.contains("Connected")) {
                        // Connected
                        lastState.set(2);

                        // Only a "Connected" that follows connecting or connected is acted on;
                        // arriving from state 0 it just records state 2.
                        if(previousState == 1 || previousState == 2) {
                            stopConnectionChecker();

                            // A fresh attempt with address, model and profile becomes the
                            // connected device and starts setup; a known device that reconnects
                            // reruns setup with its stored details; anything else is closed and
                            // reported as failed.
                            if(!tryConnectAddress.isEmpty() && tryConnectDeviceModel != DeviceModel.NONE && tryConnectUserProfile != null) {
                                lastConnectedAddress = tryConnectAddress;
                                lastConnectedDeviceModel = tryConnectDeviceModel;
                                lastConnectedUserProfile = UserProfile.fromUserProfile(tryConnectUserProfile);
                                clearTryConnect();
                                ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress);
                                updateConnectedDevice(connectedDevice, lastConnectedDeviceModel, lastConnectedUserProfile);
                            } else if(!lastConnectedAddress.isEmpty() && lastConnectedUserProfile != null) {
                                stopConnectionChecker();
                                ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress);
                                updateConnectedDevice(connectedDevice, lastConnectedDeviceModel, lastConnectedUserProfile);
                            } else {
                                ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);
                                disconnect(true);
                                deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                            }
                        }
                    } else if (d1.contains("Disconn")) {
                        // Disconected
                        clearSynchronizationProgress();

                        // During an attempt a disconnect is taken as part of connecting; the
                        // connection checker or a later report decides the outcome.
                        if(previousState == 1 && !tryConnectAddress.isEmpty()) {
                             return;
                        }

                        // Losing an established link moves its details back into tryConnect* and
                        // leaves lastState at 2 without closing, so a following "Connected", seen
                        // with previous state 2, restores the session through the first branch and
                        // runs setup again.
                        if(previousState == 2 && !lastConnectedAddress.isEmpty()) {
                            tryConnectAddress = lastConnectedAddress;
                            tryConnectDeviceModel = lastConnectedDeviceModel;
                            tryConnectUserProfile = UserProfile.fromUserProfile(lastConnectedUserProfile);
                            clearLastConnected();
                            ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);
                            deviceManager.stopAlarm();
                            deviceManager.runFlutterEventHandler("deviceDisconnected", connectedDevice.toJsonString());
                            return;
                        }

                        lastState.set(0);

                        // Chosen before both field sets are cleared: the connected device wins,
                        // otherwise the attempted one; when both are empty no disconnect event is
                        // sent.
                        String macAddress = lastConnectedAddress.isEmpty() ? tryConnectAddress : lastConnectedAddress;
                        DeviceModel deviceModel = lastConnectedAddress.isEmpty() ? tryConnectDeviceModel : lastConnectedDeviceModel;
                        clearTryConnect();
                        clearLastConnected();
                        tryDisconnect();

                        if(!macAddress.isEmpty()) {
                            deviceManager.stopAlarm();
                            ConnectedDevice disconnectedDevice = new ConnectedDevice(deviceModel, macAddress);
                            deviceManager.runFlutterEventHandler("deviceDisconnected", disconnectedDevice.toJsonString());
                        }
                    } else if(d1.contains("close")) {
                        lastState.set(0);

                        if(previousState == 1 && !tryConnectAddress.isEmpty()) {
                            stopConnectionChecker();
                            ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);
                            clearTryConnect();
                            deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                        }

                        if(previousState == 2 && !lastConnectedAddress.isEmpty()) {
                            stopConnectionChecker();
                            ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress);
                            clearLastConnected();
                            deviceManager.stopAlarm();
                            deviceManager.runFlutterEventHandler("deviceDisconnected", connectedDevice.toJsonString());
                        }

                        tryDisconnect();
                    }
                } catch (Exception ignored) { }
            }
        }
    };

    /**
     * Registered under "Ui_PageData_Health" in initialize; only key 200 with a numeric status is
     * used. Reports 40, 100, 100 give: after 40 running at 40; after the first 100 still running
     * at 100; after the second 100 running false and finished true. A report of 0 changes nothing.
     */
    private final Dev.UpdateUiListenerImpl healthSynchronizationListener = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int exKey, String curSta) {
            if(exKey != 200 || curSta == null) {
                return;
            }

            try {
                // A status that is not a whole number throws here and the report is ignored by the
                // catch.
                int progress = Integer.parseInt(curSta);

                // A negative status closes the SDK link only when the SDK itself already flags the
                // device as disconnected.
                if(progress < 0) {
                    if(hasDisconnectedFlag()) {
                        tryDisconnect();
                    }
                } else if(progress > 0) {
                    if(progress < 100) {
                        synchronizationProcess.set(true);
                        synchronizationProgress.set(progress);
                        synchronizationFinished.set(false);
                    } else {
                        if(synchronizationProgress.get() < 100) {
                            synchronizationProcess.set(true);
                            synchronizationFinished.set(false);
                        } else {
                            synchronizationProcess.set(false);
                            synchronizationFinished.set(true);
                        }

                        synchronizationProgress.set(100);
                    }
                }

                LogHelper.d("Synchronization: " + synchronizationProcess.get() + " / " + synchronizationProgress.get() + " / " + synchronizationFinished.get());
            } catch(Exception ignored) { }
        }
    };

    /**
     * Empty handler installed whenever a step completes, so SDK results that arrive later do not
     * reach the listener of a finished step.
     */
    private final L4M.BTResultListenr defaultBtResultListener = new L4M.BTResultListenr() {
        @Override
        public void On_Result(String cmdName, String strValue, Object
                value) {
        }
    };

    /**
     * Listens on the same SDK action as the connection receiver; a d1 extra containing
     * FindPhone_Ring starts the phone alarm and sends "phoneFind" with no payload.
     */
    private final BroadcastReceiver findPhoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }

            try {
                String extra1 = intent.getStringExtra("ToUi_d1");
                if(extra1 != null && extra1.contains("FindPhone_Ring")) {
                    deviceManager.startAlarm(false);
                    deviceManager.runFlutterEventHandler("phoneFind", null);
                }
            } catch (Exception ignored) { }
        }
    };

    /**
     * Private so instances come only through initInstance; it assigns the base class's
     * stopConnection handler used when a connect attempt times out.
     */
    private CommonTjdSingleton(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.NONE);

        stopConnection = () -> {
            LogHelper.d("Connection checker invoked!");
            // Built before disconnect(true) clears tryConnect*, so the failure event still carries
            // the attempted model and address.
            ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);

            if(initialized) {
                disconnect(true);
            }

            this.deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
        };
    }

    /**
     * Reports only that an instance exists; whether initialize has run is given by
     * isInternalInitialized.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    public boolean isInternalInitialized() {
        return initialized;
    }

    /**
     * Lazy creation; once an instance exists, later calls return it and ignore their arguments.
     */
    public static CommonTjdSingleton initInstance(DeviceManager deviceManager, OperateManager operateManager) {
        if(instance == null) {
            instance = new CommonTjdSingleton(deviceManager, operateManager);
        }

        return instance;
    }

	/**
	 * Returns null before initInstance and after deinitialize.
	 */
	public static CommonTjdSingleton getInstance() {
		return instance;
	}

    @Override
    public boolean initialize() {
        // Repeated calls do nothing, and the result is true in every case.
        if(initialized == false) {
            L4M.InitData(deviceManager.getApplication(), 0, 0);
            Health_HeartBldPrs.InitData();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("tjdsmart.ToUi");
            intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
            // The connection receiver gets both the SDK action and bond state changes; both arrive
            // through OnRec with d1 checked for the state words.
            deviceManager.registerReceiver(connectionDataReceiver, intentFilter);
            Dev.SetUpdateUiListener("Ui_PageData_Health", healthSynchronizationListener);
            // Enables the health listener just registered; deinitialize disables it with 0.
            Dev.EnUpdateUiListener(healthSynchronizationListener, 1);
            setDefaultBtResultListener();
            IntentFilter findPhoneFilter = new IntentFilter();
            findPhoneFilter.addAction("tjdsmart.ToUi");
            deviceManager.registerReceiver(findPhoneReceiver, findPhoneFilter);
            initialized = true;
            LogHelper.d("Initialized CommonTjdSingleton.");
        }

        return true;
    }

    @Override
    public void deinitialize() {
        // Each unregister and the link close are wrapped so one failure does not stop the rest of
        // the teardown.
        if(initialized == true) {
            try { deviceManager.unregisterReceiver(findPhoneReceiver); } catch (Exception ignored) { }
            L4M.SetResultListener(null);
            Dev.EnUpdateUiListener(healthSynchronizationListener, 0);

            try { deviceManager.unregisterReceiver(connectionDataReceiver); } catch (Exception ignored) { }
            try { Dev.RemoteDev_CloseManual(); } catch (Exception ignored) { }

            // Clearing the shared instance makes getInstance return null until initInstance builds
            // a new one.
            instance = null;
            LogHelper.d("Deinitialized CommonTjdSingleton.");
        }

        initialized = false;
    }

    /**
     * Returns false when not initialized or when the MAC cannot be resolved to a device. If the
     * SDK already flags a link, the device is adopted and setup runs at once without waiting for a
     * broadcast; if it flags connecting, the call returns true and leaves the pending attempt as
     * it is. Otherwise it records the attempt, starts the checker and returns the result of
     * Dev.Try_Connect.
     */
    public boolean connect(String macAddress, DeviceModel deviceModel, UserProfile userProfile) {
        ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, macAddress);
        BluetoothDevice device = BluetoothUtils.getBluetoothDeviceFromMacAddress(deviceManager, macAddress);

        if(!initialized || device == null) {
            // We may not be able to connect
            return false;
        }

        if(hasConnectedFlag()) {  // Device is already connected
            clearTryConnect();
            lastConnectedAddress = macAddress;
            lastConnectedDeviceModel = deviceModel;
            lastConnectedUserProfile = userProfile;
            updateConnectedDevice(connectedDevice, deviceModel, userProfile);
            return true;
        }

        if(hasConnectingFlag()) {  // Device is already connecting
            return true;
        }

        // Clears the previous device before recording the new attempt so the receiver's
        // "Connected" branch picks the new tryConnect* values.
        clearLastConnected();
        tryConnectAddress = macAddress;
        tryConnectDeviceModel = deviceModel;
        tryConnectUserProfile = userProfile;

        // Sync flags and the login flag are reset so setup for this connection only counts an SDK
        // sync that happens after it.
        clearSynchronizationProgress();
        synchronizedDuringLogin.set(false);

        startConnectionChecker();

        // When bSuc is true the existing link is closed and reopened with Dev.Cache_Connect for
        // the device resolved above, not for resultDevice.
        return Dev.Try_Connect(device,  new Dev.ConnectReslutCB() {
            @Override
            public void OnConnectReslut(boolean bSuc, BluetoothDevice resultDevice) {
                LogHelper.d("Starting to connect to " + resultDevice.getAddress());
                if(bSuc) {
                    // Already connected
                    LogHelper.d("Connection exists, reconnecting.");
                    tryDisconnect();
                    Dev.Cache_Connect(device);
                }
            }

            @Override
            public void OnNewDev(String s, String s1) {
            }
        });
    }

    /**
     * Returns false before initialize and true otherwise. It clears the pending attempt and closes
     * the link; with the argument true or false the lastConnected* fields end empty, since they
     * are cleared after the close in both cases.
     */
    public boolean disconnect(boolean disconnect) {
        if(!initialized) {
            // We can not disconnect
            return false;
        }

        clearTryConnect();

        if(disconnect) {
            clearLastConnected();
        }

        tryDisconnect();
        clearLastConnected();

        return true;
    }

    /**
     * Does nothing before initialize; any exception from the SDK close is swallowed.
     */
    private void tryDisconnect() {
        if(initialized) {
            try {
                Dev.RemoteDev_CloseManual();
            } catch (Exception ignored) { }
        }
    }

    /**
     * Polls once a second while an SDK sync runs and the state is connected, charging each second
     * to the callback. With 120 seconds and a 30 second sync it leaves 90 and returns true if
     * still connected; with no sync running it returns at once; a state change away from 2 or
     * running out of time returns false.
     */
    private boolean waitForSynchronizationEnds(SynchronizedCallable callback, int time) {  // time in seconds
        while(time > 0 && synchronizationProcess.get() == true && lastState.get() == 2) {
            LogHelper.d("Waiting for synchronization's end... (state: " + bluetoothStateToText() + ")");

            try {
                Thread.sleep(1000);
            } catch (Exception ignored) { }

            time --;

            callback.increaseExecutionTime(1000);
        }

        return time > 0 && lastState.get() == 2;
    }

    /**
     * Runs the command at least once. "OK" gives true; "AreSynchronized" or "TryAgainLater" sleeps
     * one second and retries while time remains; null or any other reply gives false. With 120
     * seconds, 120 busy replies in a row end in false.
     */
    private boolean runSynchronizedCommand(SynchronizedCallable callback, int time, TjdCommand command) {  // time in seconds
        do {
            String response = command.run();

            if(response == null) {
                return false;
            }

            if(response.equals("OK")) {
                return true;
            } else if(response.equals("AreSynchronized") || response.equals("TryAgainLater")) {
                LogHelper.d("Run command - waiting...");

                try {
                    Thread.sleep(1000);
                } catch (Exception ignored) { }

                time --;
                callback.increaseExecutionTime(1000);
            } else {
                return false;
            }

        } while(time > 0);

        return false;
    }

    /**
     * Queues the setup for a new connection: wait for an automatic SDK sync, set the language, set
     * units and time format, read the version and, with a profile, send it. startInThread runs the
     * queue off this thread, so the method returns before any step does. onFinish reports
     * deviceConnected or deviceConnectionFailed.
     */
    private void updateConnectedDevice(final ConnectedDevice connectedDevice, final DeviceModel deviceModel, final UserProfile userProfile) {
        SynchronizedExecutor synchronizedExecutor = new SynchronizedExecutor();
        // One progress step for this call, one for each of the four fixed tasks and one for the
        // profile task: with a profile the events go 1/6 up to 6/6, without one 1/5 up to 5/5.
        final int maxProgressSteps = 5 + (userProfile != null ? 1 : 0);
        final AtomicInteger processedProgressStep = new AtomicInteger(0);
        synchronizedDuringLogin.set(false);
        // Replaces any listener a step from an earlier connection left installed in the SDK.
        setDefaultBtResultListener();

        connectedDevice.setBluetoothName(BluetoothUtils.getCachedBluetoothDeviceName(deviceManager, connectedDevice.getMacAddress()));
        connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

        // Waits up to five seconds for the SDK to start its sync so the following
        // waitForSynchronizationEnds calls find it running and hold their commands until it ends.
        SynchronizedCallable callback1 = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("updateConnectedDevice (1) Wait if synchronization will automatically start.");
                for (int i = 0; i < 5; i ++) {
                    if (synchronizationProcess.get() == true) {  // Nothing to do here, execution will continue because synchronization is running
                        break ;
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }

                connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

                setFinished();
                return false;
            }
        };

        synchronizedExecutor.add(new SynchronizedTask(callback1, 6 * 1000, true));

        // Sends the language command once the sync has ended, then waits for the SDK result; the
        // step is marked finished or failed only from the listener set below.
        SynchronizedCallable callback2 = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("updateConnectedDevice (2a) Wait for synchronization ends.");
                if(waitForSynchronizationEnds(this, maxSynchronizationTime) == false) {
                    setError();
                    return true;
                }

                LogHelper.d("updateConnectedDevice (2b) Set english language.");
                // The wrapper returns "OK" in every case, so runSynchronizedCommand succeeds on
                // its first call and never retries LanguageEN.
                if(runSynchronizedCommand(this, maxSynchronizationTime, new TjdCommand() { @Override public String run() { L4Command.LanguageEN(); return "OK"; }}) == false) {
                    setError();
                    return true;
                }

                SynchronizedCallable _this = this;

                L4M.SetResultListener(new L4M.BTResultListenr() {
                    @Override
                    public void On_Result(String cmdName, String strValue, Object o) {
                        if(cmdName == null || strValue == null) {
                            return;
                        }

                        // Results arriving after the step was marked finished are ignored, so
                        // progress is counted once.
                        if(_this.isFinished()) {
                            return;
                        }

                        // An SDK timeout fails the step, and the executor's onFinish then reports
                        // the connection as failed.
                        if(cmdName.equals("ERROR") && strValue.equals("TIMEOUT")) {
                            _this.setError();
                        } else if(cmdName.equals("SetLanguage") && strValue.equals("OK")) {
                            setDefaultBtResultListener();
                            _this.setFinished();

                            connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                            deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                        }
                    }
                });

                return false;
            }
        };

        synchronizedExecutor.add(new SynchronizedTask(callback2, 2 * 1000, true));

        // Sets units and the time format after the sync ends, then confirms with a read; the step
        // finishes on the first GetLANG reply of OK or Data, or fails on an SDK timeout.
        SynchronizedCallable callback3 = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                AtomicBoolean resultStatus = new AtomicBoolean(false);

                LogHelper.d("updateConnectedDevice (3a) Wait for synchronization ends.");
                if(waitForSynchronizationEnds(this, maxSynchronizationTime) == false) {
                    setError();
                    return true;
                }

                LogHelper.d("updateConnectedDevice (3b) Set hour clock and units.");
                L4M.SaveUser_Unit("CM KG");

                TimeUnitSet.TimeUnitSetData setTimeData = new TimeUnitSet.TimeUnitSetData();
                setTimeData.Sett1 = 1;
                // Sett2 is 1 only when the locale code equals "en" exactly; any other code, such
                // as "sk", gives 0.
                if(deviceManager.getCurrentLocaleCode().equals("en")) {
                    setTimeData.Sett2 = 1;
                } else {
                    setTimeData.Sett2 = 0;
                }
                setTimeData.Sett3 = 0;

                // Brlt_LANGSet replies are retried while the device answers busy, up to the 120
                // second limit.
                if(runSynchronizedCommand(this, maxSynchronizationTime, new TjdCommand() { @Override public String run() {
                        String result = L4Command.Brlt_LANGSet(setTimeData);
                        LogHelper.d("Time / unit set result: " + result);
                        return result;
                    }}) == false) {
                    setError();
                    return true;
                }

                SynchronizedCallable _this = this;

                L4Command.Brlt_LANGGet(new L4M.BTResultListenr() {
                    @Override
                    public void On_Result(String cmdName, String strValue, Object o) {
                        if(cmdName == null || strValue == null) {
                            return;
                        }

                        if(_this.isFinished()) {
                            return;
                        }

                        if(cmdName.equals("ERROR") && strValue.equals("TIMEOUT")) {
                            _this.setError();
                        } else if(cmdName.equals("SetLANG") && strValue.equals("OK")) {
                            // After the SDK confirms SetLANG the read is issued again with a null
                            // listener, and the step's execution time is raised by two seconds
                            // while the read is pending.
                            L4Command.Brlt_LANGGet(null);

                            // We must wait...
                            _this.increaseExecutionTime(2 * 1000);
                        } else if(cmdName.equals("GetLANG")) {
                            // resultStatus keeps a repeated GetLANG reply from finishing the step
                            // or advancing progress a second time.
                            if((strValue.equals("OK") || strValue.equals("Data")) && resultStatus.get() == false) {
                                resultStatus.set(true);

                                setDefaultBtResultListener();
                                _this.setFinished();

                                connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                            }
                        }
                    }
                });

                return false;
            }
        };

        synchronizedExecutor.add(new SynchronizedTask(callback3, 4 * 1000, true));

        // Reads versions from the SDK with no device round trip. Hardware "H1" and software "S2"
        // give "H1.S2"; "H1" with a null or empty software part gives "H1"; both null give an
        // empty string.
        SynchronizedCallable callback4 = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                  LogHelper.d("updateConnectedDevice (4) Read device version.");
                  String hardwareVersion = Dev.get_HWVerCode();
                  String softwareVersion = Dev.get_SWVerCode();

                deviceVersion =
                      (hardwareVersion != null ? hardwareVersion : "") +
                      (
                            (hardwareVersion != null && hardwareVersion.isEmpty() == false && softwareVersion != null && softwareVersion.isEmpty() == false) ?
                                  "." :
                                  ""
                      ) +
                      (softwareVersion != null ? softwareVersion : "")
                ;

                  LogHelper.d("Device version: " + deviceVersion);

                connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

                setFinished();
                return true;
            }
        };

        synchronizedExecutor.add(new SynchronizedTask(callback4, 1 * 1000, true));

        // Added only with a profile, matching the extra step in maxProgressSteps.
        if(userProfile != null) {
            SynchronizedCallable callback5 = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    AtomicBoolean resultStatus = new AtomicBoolean(false);

                    LogHelper.d("updateConnectedDevice (5a) Wait for synchronization ends.");
                    if(waitForSynchronizationEnds(this, maxSynchronizationTime) == false) {
                        setError();
                        return true;
                    }

                    LogHelper.d("updateConnectedDevice (5b) Set user's profile.");

                    // Weight is rounded to whole kilograms, 72.5 to 73 and 72.4 to 72, and the
                    // same value goes to the saved string and the command; height is sent as
                    // given.
                    int weight = (int)Math.round(userProfile.weight);

                    L4M.SaveUser_Height(String.valueOf(userProfile.height) + "CM");
                    L4M.SaveUser_Weight(String.valueOf(weight) + "KG");

                    BrltUserParaSet.UserParaSetData setData = new BrltUserParaSet.UserParaSetData();
                    // Gender MALE maps to 0 and every other Gender value to 1.
                    setData.mGender = userProfile.gender == Gender.MALE ? 0 : 1;
                    setData.mHeight = userProfile.height;
                    setData.mWeight = weight;
                    setData.mAge = userProfile.getAge();

                    if (runSynchronizedCommand(this, maxSynchronizationTime, new TjdCommand() {
                        @Override
                        public String run() {
                            String result = L4Command.Brlt_UserParaSet(setData);
                            LogHelper.d("User profile set result: " + result);
                            return result;
                        }
                    }) == false) {
                        setError();
                        return true;
                    }

                    SynchronizedCallable _this = this;

                    // Completion follows the same pattern as the units step: SetUserPara OK
                    // triggers a second read with a null listener, and the first GetUserPara reply
                    // of OK or Data finishes the step.
                    L4Command.Brlt_UserParaGet(new L4M.BTResultListenr() {
                        @Override
                        public void On_Result(String cmdName, String strValue, Object o) {
                            if (cmdName == null || strValue == null) {
                                return;
                            }

                            if (_this.isFinished()) {
                                return;
                            }

                            if (cmdName.equals("ERROR") && strValue.equals("TIMEOUT")) {
                                _this.setError();
                            } else if (cmdName.equals("SetUserPara") && strValue.equals("OK")) {
                                L4Command.Brlt_UserParaGet(null);

                                // We must wait...
                                _this.increaseExecutionTime(2 * 1000);
                            } else if (cmdName.equals("GetUserPara")) {
                                if ((strValue.equals("OK") || strValue.equals("Data")) && resultStatus.get() == false) {
                                    resultStatus.set(true);

                                    setDefaultBtResultListener();
                                    _this.setFinished();

                                    connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                                    deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                                }
                            }
                        }
                    });

                    return false;
                }
            };

            synchronizedExecutor.add(new SynchronizedTask(callback5, 4 * 1000, true));
        }

        // Runs once the queue ends; the default SDK listener is restored before reporting so no
        // step listener stays active.
        synchronizedExecutor.onFinish = executor -> {
            setDefaultBtResultListener();
            connectedDevice.setData(null);
            String encoded = connectedDevice.toJsonString();

            // A warning counts as failure like an error; the connected details are cleared, but
            // the link itself is not closed here.
            if(executor.hasWarning() || executor.hasError()) {
                LogHelper.d("EXECUTOR ERROR");
                clearLastConnected();
                deviceManager.runFlutterEventHandler("deviceConnectionFailed", encoded);
            } else {
                LogHelper.d("EXECUTOR SUCCESS");
                // If the SDK sync completed during setup, the next synchronize() reads the stored
                // data instead of starting another sync.
                if(synchronizationFinished.get() == true) {
                    synchronizedDuringLogin.set(true);
                }
                deviceManager.setConnectedDeviceModel(operateManager, deviceModel);
                deviceManager.runFlutterEventHandler("deviceConnected", encoded);
            }
        };

        synchronizedExecutor.startInThread();
    }

    @Override
    public void updateUserProfile(UserProfile userProfile, String localeCode, boolean displayIllumination, String responseInfoOK, String responseInfoError) {
        SynchronizedExecutor synchronizedExecutor = new SynchronizedExecutor();

        SynchronizedCallable callback1 = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                AtomicBoolean resultStatus = new AtomicBoolean(false);

                if(waitForSynchronizationEnds(this, maxSynchronizationTime) == false) {
                    setError();
                    return true;
                }

                // Weight is rounded to whole kilograms the same way as during setup, 72.5 becoming
                // 73.
                int weight = (int)Math.round(userProfile.weight);

                L4M.SaveUser_Height(String.valueOf(userProfile.height) + "CM");
                L4M.SaveUser_Weight(String.valueOf(weight) + "KG");

                BrltUserParaSet.UserParaSetData setData = new BrltUserParaSet.UserParaSetData();
                setData.mGender = userProfile.gender == Gender.MALE ? 0 : 1;
                setData.mHeight = userProfile.height;
                setData.mWeight = weight;
                setData.mAge = userProfile.getAge();

                if (runSynchronizedCommand(this, maxSynchronizationTime, new TjdCommand() {
                    @Override
                    public String run() {
                        String result = L4Command.Brlt_UserParaSet(setData);
                        LogHelper.d("User profile set result: " + result);
                        return result;
                    }
                }) == false) {
                    setError();
                    return true;
                }

                SynchronizedCallable _this = this;

                L4Command.Brlt_UserParaGet(new L4M.BTResultListenr() {
                    @Override
                    public void On_Result(String cmdName, String strValue, Object o) {
                        if (cmdName == null || strValue == null) {
                            return;
                        }

                        if (_this.isFinished()) {
                            return;
                        }

                        if (cmdName.equals("ERROR") && strValue.equals("TIMEOUT")) {
                            _this.setError();
                        } else if (cmdName.equals("SetUserPara") && strValue.equals("OK")) {
                            L4Command.Brlt_UserParaGet(null);

                            // We must wait...
                            _this.increaseExecutionTime(2 * 1000);
                        } else if (cmdName.equals("GetUserPara")) {
                            // Unlike setup, this completion advances no progress; only the final
                            // OK or error event is sent.
                            if ((strValue.equals("OK") || strValue.equals("Data")) && resultStatus.get() == false) {
                                resultStatus.set(true);

                                setDefaultBtResultListener();
                                _this.setFinished();
                            }
                        }
                    }
                });

                return false;
            }
        };

        synchronizedExecutor.add(new SynchronizedTask(callback1, 4 * 1000, true));

        // localeCode must not be null, as isEmpty is called on it; an empty string skips the units
        // step.
        if(localeCode.isEmpty() == false) {
            SynchronizedCallable callback2 = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    // This step does not call waitForSynchronizationEnds, and Sett2 follows the
                    // passed localeCode rather than the device manager's locale.
                    AtomicBoolean resultStatus = new AtomicBoolean(false);

                    L4M.SaveUser_Unit("CM KG");

                    TimeUnitSet.TimeUnitSetData setTimeData = new TimeUnitSet.TimeUnitSetData();
                    setTimeData.Sett1 = 1;
                    if(localeCode.equals("en")) {
                        setTimeData.Sett2 = 1;
                    } else {
                        setTimeData.Sett2 = 0;
                    }
                    setTimeData.Sett3 = 0;

                    if (runSynchronizedCommand(this, maxSynchronizationTime, new TjdCommand() {
                        @Override
                        public String run() {
                            String result = L4Command.Brlt_LANGSet(setTimeData);
                            LogHelper.d("Time / unit set result: " + result);
                            return result;
                        }
                    }) == false) {
                        setError();
                        return true;
                    }

                    SynchronizedCallable _this = this;

                    L4Command.Brlt_LANGGet(new L4M.BTResultListenr() {
                        @Override
                        public void On_Result(String cmdName, String strValue, Object o) {
                            if (cmdName == null || strValue == null) {
                                return;
                            }

                            if (_this.isFinished()) {
                                return;
                            }

                            if (cmdName.equals("ERROR") && strValue.equals("TIMEOUT")) {
                                _this.setError();
                            } else if (cmdName.equals("SetLANG") && strValue.equals("OK")) {
                                L4Command.Brlt_LANGGet(null);

                                // We must wait...
                                _this.increaseExecutionTime(2 * 1000);
                            } else if (cmdName.equals("GetLANG")) {
                                if ((strValue.equals("OK") || strValue.equals("Data")) && resultStatus.get() == false) {
                                    resultStatus.set(true);

                                    setDefaultBtResultListener();
                                    _this.setFinished();
                                }
                            }
                        }
                    });

                    return false;
                }
            };

            synchronizedExecutor.add(new SynchronizedTask(callback2, 4 * 1000, true));
        }

        synchronizedExecutor.onFinish = executor -> {
            if (executor.hasWarning() || executor.hasError()) {
                deviceManager.runFlutterEventHandler(responseInfoError, null);
            } else {
                deviceManager.runFlutterEventHandler(responseInfoOK, null);
            }
        };

        synchronizedExecutor.startInThread();
    }

    @Override
    public void synchronize(String macAddress, LocalDateTime lastSynchronizationDate, boolean forceSynchronization, UserProfile userProfile) {
        ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, macAddress);
        deviceManager.runFlutterEventHandler("synchronizing", connectedDevice.toJsonString());

        // Read once here; every read step compares this captured value with macAddress, so a
        // device that changes mid-run is not noticed.
        String connectedMAC = L4M.GetConnectedMAC();
        int days = getNumberOfDaysToSynchronize(lastSynchronizationDate, maxDataAge);
        SyncData syncData = new SyncData();

        final SynchronizedExecutor synchronizedExecutor = new SynchronizedExecutor();

        if(lastConnectedAddress.isEmpty() || lastConnectedDeviceModel == DeviceModel.NONE) {
            /// Device is not connected
            Map<String, String> response = new HashMap<>();
            response.put("disconnect", "1");
            connectedDevice.setData(new JSONObject(response));

            deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
            return;
        }

        // (1) Synchronize data with tjd library
        // (2) Wait for synchronization ends...
        // (3) > Synchronized days > Load steps data

        // Synchronized days
        // 0: Today
        // 1: One day ago...

        final int maxProgressSteps = 6 + days + 1 + days + 1;  // Main + days + heart rate / blood pressure + sleep
        // With days = 3 the total is 6 + 3 + 1 + 3 + 1 = 14: six for the start and wait tasks,
        // three step days, one heart rate and blood pressure task, and four sleep days from 3 down
        // to 0.
        final AtomicInteger progressCounter = new AtomicInteger(0);

        SynchronizedCallable callback1 = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                // A new SDK sync starts only when none is running and setup did not already
                // finish one. The flags of an earlier finished sync are reset first.
                if(synchronizedDuringLogin.get() == false && synchronizationProcess.get() == false) {
                    clearSynchronizationProgress();
                    LogHelper.d("Starting synchronization, please wait.");
                    L4M.SysnALLData();
                }

                // This first task counts as progress step 1 of maxProgressSteps.
                connectedDevice.setDoubleData("progress", progressCounter.addAndGet(1) / (double)maxProgressSteps);
                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                setFinished();
                return false;
            }
        };

        synchronizedExecutor.add(new SynchronizedTask(callback1, 2 * 1000, true));

        SynchronizedCallable callback2 = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                // Allows 120 one second rounds; unlike waitForSynchronizationEnds it waits for the
                // finished flag and does not stop on a state change, so only the timeout ends a
                // stalled sync.
                int done = 60 * 2;

                // If the finished flag is already set, for example after setup saw a completed
                // sync, the loop is skipped and progress jumps straight to 6.
                while(done > 0 && synchronizationFinished.get() == false) {
                    LogHelper.d("Waiting for synchronization's end...");

                    try { Thread.sleep(1000); } catch (Exception ignored) { }

                    done --;
                    increaseExecutionTime(1 * 1000);

                    // Maps progress 0..100 onto steps 1..6. For example, 57 gives
                    // 1 + floor(2.85) = 3, and 100 gives 6.
                    int progress = 1 + (int)Math.floor(5.0 * synchronizationProgress.get() / 100);

                    // An event is sent only when the mapped step changes, so this loop sends at
                    // most six progress events.
                    if(progressCounter.get() != progress) {
                        progressCounter.set(progress);

                        connectedDevice.setDoubleData("progress", progressCounter.get() / (double)maxProgressSteps);
                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                    }
                }

                // Time left means the finished flag was seen; progress is set to 6 so the day
                // steps continue from 7.
                if(done > 0) {
                    if(progressCounter.get() != 6) {
                        progressCounter.set(6);

                        connectedDevice.setDoubleData("progress", progressCounter.get() / (double)maxProgressSteps);
                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                    }

                    setFinished();
                } else {
                    setError();
                }

                return true;
            }
        };

        synchronizedExecutor.add(new SynchronizedTask(callback2, 2 * 1000, true));

        // Step days run from days - 1 down to 0, oldest first and today last; days = 3 reads days
        // 2, 1 and 0.
        for(int day = days - 1; day >= 0; day --) {
            final String connectedAddress = connectedMAC;
            final int finalDay = day;

            SynchronizedCallable callback = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    // A mismatch between the captured connected MAC and the requested one fails
                    // this step, which fails the whole synchronization.
                    if(connectedAddress != null && connectedAddress.equals(macAddress)) {
                        LocalDateTime today = LocalDateTime.now();
                        LocalDateTime todayMidday = LocalDateTime.of(today.getYear(), today.getMonth(), today.getDayOfMonth(), 12, 0, 0);
                        LocalDateTime day = finalDay > 0 ? todayMidday.minusDays(finalDay) : todayMidday;
                        // The date key is taken from midnight of the chosen day, counted back from
                        // today's noon.
                        day = LocalDateTime.of(day.toLocalDate(), LocalTime.of(0, 0, 0));  // Midnight

                        Health_TodayPedo.TodayStepPageData data = Health_TodayPedo.GetHealth_Data(macAddress, day.format(generalDateFormatter));
                        Health_TodayPedo.StepDiz[] stepDIZ = data.stepDIZ;

                        // Some devices does not have distance arguments
                        // Create distance coefficient (distance / steps)
                        double distanceCoefficient = stepsToDistanceCoefficient;
                        double calorieCoefficient = stepsToCaloriesCoefficient;

                        // Any parse failure leaves the fallback coefficients in place and skips
                        // today's totals, but the interval data below is still added.
                        try {
                            int steps = Integer.parseInt(data.step, 10);

                            double distance = Double.parseDouble(data.distance);
                            int distanceUnit = Integer.parseInt(data.distanceUnit, 10);

                            // Distance is converted to meters: 2.5 km gives 2500, 1.0 mile gives
                            // 1609.344, 10 feet gives 3.048; unit 0 or an unknown code keeps the
                            // value as is.
                            switch (distanceUnit) {
                                case 1:  // KM
                                    distance *= 1000.0;
                                    break;
                                case 2:  // FEET
                                    distance *= 0.3048;
                                    break;
                                case 3:  // MILE
                                    distance *= 1609.344;
                                    break;
                                case 0:  // M
                                default:
                                    break;
                            }

                            double calories = Double.parseDouble(data.energy);

                            // Ratios come only from days with at least 100 steps: 5000 steps over
                            // 3500 m gives 0.7 m per step, while a day with 80 steps keeps the
                            // fallback.
                            if (steps >= 100) {
                                // We have correct data, we can create separate coefficient for every synced day
                                if (distance > 0.0) {
                                    distanceCoefficient = distance / (double) steps;
                                }

                                // Some devices does not have calories arguments
                                if (calories > 0.0) {
                                    // Create calories coefficient (calories / steps)
                                    calorieCoefficient = calories / (double) steps;
                                }
                            }

                            // Only today sets the real totals: distance rounded to whole meters
                            // and calories to one decimal, so 123.456 becomes 1234.56, rounds to
                            // 1235 and ends as 123.5.
                            if(finalDay == 0) {
                                syncData.setRealSteps(steps);
                                syncData.setRealDistance((int)Math.round(distance));
                                syncData.setRealCalories(Math.round(calories * 10) / 10.0);
                            }
                        } catch(Exception ignored) { }

                        if(stepDIZ != null) {
                            // Interval step and calorie lists are built for this day using the
                            // day's ratios or the fallbacks.
                            syncData.addStepsFromDataList(SyncStepDataList.fromTjdPedoStepList(day, stepDIZ, distanceCoefficient));
                            syncData.addCaloriesFromDataList(SyncCalorieDataList.fromTjdPedoStepList(day, stepDIZ, calorieCoefficient));
                        }

                        connectedDevice.setDoubleData("progress", progressCounter.addAndGet(1) / (double)maxProgressSteps);
                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                        setFinished();
                    } else {
                        setError();
                    }

                    return true;
                }
            };

            synchronizedExecutor.add(new SynchronizedTask(callback, 4 * 1000, true));
        }

        // Reads today's heart rate and blood pressure only. An SDK exception leaves both empty; a
        // MAC mismatch skips the reads without setting an error, and progress is still advanced
        // either way.
        SynchronizedCallable callback3 = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                if(connectedMAC != null && connectedMAC.equals(macAddress)) {
                    Health_HeartBldPrs.HeartPageData heartData = null;
                    Health_HeartBldPrs.BloodPrsData bloodPressureData = null;

                    LocalDateTime today = LocalDateTime.now();
                    String todayParsed = today.format(generalDateFormatter);

                    try {
                        heartData = Health_HeartBldPrs.GetHeart_Data(macAddress, todayParsed);
                        bloodPressureData = Health_HeartBldPrs.GetBloodPrs_Data(macAddress, todayParsed);
                    } catch(Exception e) {
                        // Sync error - pass
                        heartData = null;
                        bloodPressureData = null;
                    }

                    if(heartData != null) {
                        List<Health_HeartBldPrs.HrtDiz> heartRateList = heartData.mHrtDiz;

                        if(heartRateList != null) {
                            syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromTjdHeartPageDataList(heartRateList));
                        }
                    }

                    if(bloodPressureData != null) {
                        List<Health_HeartBldPrs.BldPrsDiz> bloodPressureList = bloodPressureData.mBldPrsDiz;

                        if(bloodPressureList != null) {
                            syncData.addBloodPressuresFromDataList(SyncBloodPressureDataList.fromTjdBloodPrsDataList(bloodPressureList));
                        }
                    }
                }

                connectedDevice.setDoubleData("progress", progressCounter.addAndGet(1) / (double)maxProgressSteps);
                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                return true;
            }
        };

        synchronizedExecutor.add(new SynchronizedTask(callback3, 2 * 1000, true));

        // Sleep dates go from days back down to 0 (today).
        for(int day = days; day >= 0; day --) {
            final String connectedAddress = connectedMAC;
            final int finalDay = day;

            SynchronizedCallable callback = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    if(connectedAddress != null && connectedAddress.equals(macAddress)) {
                        LocalDateTime today = LocalDateTime.now();
                        LocalDateTime todayMidday = LocalDateTime.of(today.getYear(), today.getMonth(), today.getDayOfMonth(), 12, 0, 0);

                        LocalDateTime day = todayMidday.minusDays(finalDay);
                        day = LocalDateTime.of(day.toLocalDate(), LocalTime.of(0, 0, 0));  // Midnight

                        // Reads sleep for the day key with a window from 22:00:00 to 10:00:00; a
                        // null result adds nothing but the step still finishes and counts
                        // progress.
                        Health_Sleep.HealthSleepData sleepData = Health_Sleep.GetSleep_Data(macAddress, day.format(generalDateFormatter), "22:00:00", "10:00:00");

                        if (sleepData != null) {
                            SyncSleepData sleep = SyncSleepData.fromHealthSleepData(sleepData);
                            syncData.addSleepData(sleep);
                        }

                        connectedDevice.setDoubleData("progress", progressCounter.addAndGet(1) / (double)maxProgressSteps);
                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                        setFinished();
                    } else {
                        setError();
                    }

                    return true;
                }
            };

            synchronizedExecutor.add(new SynchronizedTask(callback, 2 * 1000, true));
        }

        synchronizedExecutor.onFinish = executor -> {
            LogHelper.d("After EXE");
            LogHelper.d("EXE isFinished: " + executor.isFinished());
            LogHelper.d("EXE hasWarning: " + executor.hasWarning());
            LogHelper.d("EXE hasError: " + executor.hasError());

            // A warning or error sends the failure event with the device JSON as last set, without
            // the collected data.
            if (executor.hasWarning() || executor.hasError()) {
                // Synchronization error - ignore
                deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
            } else {
                // A JSONException leaves the data unset, and "synchronized" is still sent.
                try { connectedDevice.setData(syncData.toJson()); } catch (JSONException ignored) { }
                // Cleared so the next synchronize() starts a fresh SDK sync instead of reusing the
                // one finished during setup.
                synchronizedDuringLogin.set(false);
                LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());
                deviceManager.runFlutterEventHandler("synchronized", connectedDevice.toJsonString());
            }
        };

        synchronizedExecutor.startInThread();
    }

    @Override
    public String getVersion() {
		return this.deviceVersion != null ? deviceVersion : "";
	}

    @Override
    public String getDefaultDeviceName() {
        return "";
    }

    /**
     * Called when connecting, on every disconnect report and before starting an SDK sync, so the
     * polling loops never see flags left from an earlier sync.
     */
    private void clearSynchronizationProgress() {
		synchronizationProcess.set(false);
		synchronizationProgress.set(0);
        synchronizationFinished.set(false);
	}

    /**
     * Public so SDK result handling can be reset from outside as well as from the step listeners
     * here.
     */
    public void setDefaultBtResultListener() {
        L4M.SetResultListener(defaultBtResultListener);
    }

    private void clearLastConnected() {
        lastConnectedAddress = "";
        lastConnectedDeviceModel = DeviceModel.NONE;
        lastConnectedUserProfile = null;
    }

    private void clearTryConnect() {
        tryConnectAddress = "";
        tryConnectDeviceModel = DeviceModel.NONE;
        tryConnectUserProfile = null;
    }

    /**
     * Any SDK flag other than 1 or 2, including unknown values, counts as disconnected.
     */
    private int getDeviceConnectionStatus() {
        int status = L4M.Get_Connect_flag();

        switch(status) {
            case 1:
                return 1;  // Connecting
            case 2:
                return 2;  // Connected
            case 0:
            default:
                return 0;  // Disconnect
        }
    }

    private boolean hasConnectingFlag() {
        return getDeviceConnectionStatus() == 1;
    }

    public boolean hasConnectedFlag() {
        return getDeviceConnectionStatus() == 2;
    }

    private boolean hasDisconnectedFlag() {
        return getDeviceConnectionStatus() == 0;
    }

    @Override
    public boolean isConnected(String macAddress) {
        String connectedMAC = L4M.GetConnectedMAC();
        return connectedMAC != null && connectedMAC.equals(macAddress);
    }

    private boolean isConnected() {
        // With no device that completed connection this is false without asking the SDK.
        if(lastConnectedAddress.isEmpty()) {
            return false;
        }

        return isConnected(lastConnectedAddress);
    }

    /**
     * Text of the receiver's last recorded state, used in the wait loop's log line.
     */
    private String bluetoothStateToText() {
        return bluetoothStateToText(lastState.get());
    }

    /**
     * Values outside 0 to 3 give "unknown".
     */
    private String bluetoothStateToText(int state) {
        switch(state) {
            case 0:
                return "DISCONNECTED";
            case 1:
                return "CONNECTING";
            case 2:
                return "CONNECTED";
            case 3:
                return "DISCONNECTING";
        }

        return "unknown";
    }
}
