/*
 * Wraps the bracelet SDK service as one app-wide device driver. It opens the SDK service, reports
 * matching bracelets found by scanning, binds to one by MAC address, and after connecting runs
 * chains of timed executor tasks that push settings and collect step, calorie, sleep, heart-rate,
 * version and offline ECG data. SDK events arrive through three listeners; the performer listener
 * routes each response through runResultCallback to the IDeviceOperation currently registered for
 * that ZhOperation, so tasks register their callbacks first and the device answers later. Link
 * state lives in lastState plus two field groups: the try-connect fields for an attempt in
 * progress and the last-connected fields for the active link. Results go out as named Flutter
 * events through deviceManager, and initialize must succeed before connect, the syncs or the
 * callbacks do anything.
 */
package sk.evdaro.carneo.Managers.Device;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.SparseArray;

import com.zjw.zhbraceletsdk.bean.BleDeviceWrapper;
import com.zjw.zhbraceletsdk.bean.DeviceInfo;
import com.zjw.zhbraceletsdk.bean.EcgInfo;
import com.zjw.zhbraceletsdk.bean.HeartInfo;
import com.zjw.zhbraceletsdk.bean.MotionInfo;
import com.zjw.zhbraceletsdk.bean.OffLineEcgInfo;
import com.zjw.zhbraceletsdk.bean.PoHeartInfo;
import com.zjw.zhbraceletsdk.bean.PpgInfo;
import com.zjw.zhbraceletsdk.bean.SleepInfo;
import com.zjw.zhbraceletsdk.bean.UserInfo;
import com.zjw.zhbraceletsdk.bean.WoHeartInfo;
import com.zjw.zhbraceletsdk.linstener.ConnectorListener;
import com.zjw.zhbraceletsdk.linstener.ScannerListener;
import com.zjw.zhbraceletsdk.linstener.SimplePerformerListener;
import com.zjw.zhbraceletsdk.scan.ScanDevice;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Data.SyncCalorieDataList;
import sk.evdaro.carneo.Managers.Data.SyncData;
import sk.evdaro.carneo.Managers.Data.SyncEcgData;
import sk.evdaro.carneo.Managers.Data.SyncHeartRateDataList;
import sk.evdaro.carneo.Managers.Data.SyncSleepData;
import sk.evdaro.carneo.Managers.Data.SyncStepDataList;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Model.ConnectedDevice;
import sk.evdaro.carneo.Managers.Model.FoundDevice;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Managers.Types.WaveData;
import sk.evdaro.carneo.Managers.Types.WaveDataError;
import sk.evdaro.carneo.Managers.Types.WaveDataType;
import sk.evdaro.carneo.Managers.Types.WearingHabit;
import sk.evdaro.carneo.Managers.Types.zhbracelet.ZhBraceletManager;
import sk.evdaro.carneo.Managers.Types.zhbracelet.ZhEcgSyncState;
import sk.evdaro.carneo.Managers.Types.zhbracelet.ZhOperation;
import sk.evdaro.carneo.Managers.Types.zhbracelet.ZhSyncProgress;
import sk.evdaro.carneo.Utils.BluetoothUtils;

/**
 * Keeps a single instance in a static field; the private constructor forces callers through
 * initInstance, and getInstance returns null before that call or after deinitialize.
 */
public class CommonZhBraceletSingleton extends Device {

    private static CommonZhBraceletSingleton instance = null;
    /**
     * Fallback per-step factors for days whose own totals are missing or too small; the
     * MOTION_INFO callback replaces them with the day's own ratios once it has at least 100 steps.
     */
    private static final double stepsToDistanceCoefficient = 0.7;
    private static final double stepsToCaloriesCoefficient = 0.04;
    /**
     * Raw ECG samples are multiplied by this factor, clamped to the min and max below and rounded,
     * so 2.0 becomes -140 and 10.0 gives -700, which is clamped to -400.
     */
    private static final double ecgValueMultiplier = -70.0;
    private static final double ecgMinValue = -400.0;
    private static final double ecgMaxValue = 400.0;
    /**
     * PPG samples are scaled the same way: 0.05 becomes 200, while 0.2 gives 800 and is clamped to
     * 400.
     */
    private static final double ppgValueMultiplier = 4000.0;
    private static final double ppgMinValue = -400.0;
    private static final double ppgMaxValue = 400.0;

    /**
     * Parses the day strings on motion, sleep and heart-rate records; a string that does not match
     * leaves the day null, and that record's data is skipped.
     */
    private static final DateTimeFormatter dateInputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);
    public static final DateTimeFormatter dateTimeInputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Value returned by getVersion; copied from lastDeviceVersion only when the connect executor
     * ends without warning or error, and reset by clearLastConnected.
     */
    private String deviceVersion;

    /**
     * Guards addDeviceListeners so the connector and performer listeners are added to the service
     * once until removeDeviceListeners resets it.
     */
    private boolean hasDeviceListeners = false;
    /**
     * Set by a successful initialize and cleared by deinitialize; connect, disconnect and
     * isConnected refuse to act while it is false.
     */
    private boolean initialized = false;

    /**
     * Maps a ZhOperation ordinal to the callback waiting for that response, so each operation has
     * at most one waiter. It is null before initialize and after deinitialize, which turns setting
     * and running callbacks into no-ops.
     */
    private SparseArray<IDeviceOperation> resultCallbacks = null;
    /**
     * Progress tracker shared by the basic sync callbacks; restarted at the start of each basic
     * sync task.
     */
    private final ZhSyncProgress syncProgress = new ZhSyncProgress();

    /* 0 = disconnected, 1 = connecting, 2 = connected */
    private int lastState = 0;

    /**
     * Describe the link the device actually reached; filled by onConnect or when connect finds the
     * service already linked, and wiped by clearLastConnected.
     */
    private String lastConnectedAddress = "";
    private DeviceModel lastConnectedDeviceModel = DeviceModel.NONE;
    private UserProfile lastConnectedUserProfile = null;

    /**
     * Version string built by the DEVICE_INFO callback during a sync; promoted to deviceVersion
     * only after the connect executor succeeds.
     */
    private String lastDeviceVersion = null;

    /**
     * Data gathered by the sync that runs right after connecting; the next synchronize takes it,
     * skips its own clock and basic sync, and sets this back to null so it is used once.
     */
    private SyncData lastSyncData = null;

    /**
     * Describe a connection attempt in progress; onConnect moves them into the last-connected
     * fields, and failure, disconnect or disconnect() clears them.
     */
    private String tryConnectAddress = "";
    private DeviceModel tryConnectDeviceModel = DeviceModel.NONE;
    private UserProfile tryConnectUserProfile = null;

    /**
     * Operations whose callbacks the basic sync registers; they are removed as a group before and
     * after each connect chain or synchronize run, so callbacks from an earlier run cannot catch
     * new responses.
     */
    private final List<ZhOperation> basicSyncOperationSet = new ArrayList<>(Arrays.asList(ZhOperation.MOTION_INFO,
            ZhOperation.SLEEP_INFO,
            ZhOperation.PO_HEART_INFO,
            ZhOperation.DEVICE_INFO,
            ZhOperation.RESPONSE_COMPLETE));

    /**
     * Operations whose callbacks the offline ECG phase of synchronize registers; removed together
     * with the basic set around each synchronize run.
     */
    private final List<ZhOperation> ecgSyncOperationSet = new ArrayList<>(Arrays.asList(ZhOperation.OFFLINE_ECG_START,
            ZhOperation.OFFLINE_ECG_INFO,
            ZhOperation.OFFLINE_ECG_END));

    /**
     * Drives the lastState machine from SDK connection events; added to the service by
     * addDeviceListeners during connect.
     */
    private final ConnectorListener connectorListener = new ConnectorListener() {

        @Override
        public void onConnect() {
            // Only an attempt in progress can complete, so a connect event while idle or already
            // connected is ignored and cannot start a second post-connect chain.
            if (lastState == 1) {
                LogHelper.d("Connection state: CONNECTED");
                lastState = 2;
                stopConnectionChecker();

                // Moves the attempt's address, model and profile into the last-connected fields;
                // this has to run before clearTryConnect, which empties the source fields.
                lastConnectedAddress = tryConnectAddress;
                lastConnectedDeviceModel = tryConnectDeviceModel;
                lastConnectedUserProfile = UserProfile.fromUserProfile(tryConnectUserProfile);
                clearTryConnect();

                ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress);
                // Starts the post-connect chain with the data sync enabled; its onFinish sends
                // deviceConnected or deviceConnectionFailed.
                updateConnectedDevice(connectedDevice, lastConnectedDeviceModel, lastConnectedUserProfile, true);
            }
        }

        @Override
        public void onDisconnect() {
            // Ignored while idle; while connecting a disconnect counts as a failed attempt, and
            // while connected as a lost link, which decides between deviceConnectionFailed and
            // deviceDisconnected.
            if (lastState != 0) {
                if (lastState == 1) {
                    deviceOnConnectFailed();
                } else {
                    deviceOnDisconnect();
                }
            }
        }

        @Override
        public void onConnectFailed() {
            // Ignored while idle, so a failure arriving after a reset has already set lastState to
            // 0 is not reported twice.
            if (lastState != 0) {
                deviceOnConnectFailed();
            }
        }
    };

    /**
     * Hands each SDK response to the callback registered for its operation; ECG and PPG wave
     * responses are instead converted here and sent straight to Flutter as ecgDetectValue events.
     */
    private final SimplePerformerListener simplePerformerListener = new SimplePerformerListener() {

        @Override
        public void onResponseMotionInfo(MotionInfo mMotionInfo) {
            runResultCallback(ZhOperation.MOTION_INFO, mMotionInfo);
        }

        @Override
        public void onResponseSleepInfo(SleepInfo mSleepInfo) {
            runResultCallback(ZhOperation.SLEEP_INFO, mSleepInfo);
        }

        @Override
        public void onResponsePoHeartInfo(PoHeartInfo mPoHeartInfo) {
            runResultCallback(ZhOperation.PO_HEART_INFO, mPoHeartInfo);
        }

        @Override
        public void onResponseDeviceInfo(DeviceInfo mDeviceInfo) {
            runResultCallback(ZhOperation.DEVICE_INFO, mDeviceInfo);
        }

        @Override
        public void onResponseComplete() {
            // Carries no payload; the registered callback treats it as the end of the basic sync
            // and marks that task finished.
            runResultCallback(ZhOperation.RESPONSE_COMPLETE);
        }

        @Override
        public void onResponseOffLineStart() {
            // Carries no payload; synchronize uses it to move its ECG state from WAIT_FOR_START to
            // WAIT_FOR_DATA.
            runResultCallback(ZhOperation.OFFLINE_ECG_START);
        }

        @Override
        public void onResponseOffLineInfo(OffLineEcgInfo mOffLineEcgInfo) {
            runResultCallback(ZhOperation.OFFLINE_ECG_INFO, mOffLineEcgInfo);
        }

        @Override
        public void onResponseOffLineEnd() {
            // The callback that synchronize registers for this marker does nothing, so the end
            // marker does not change sync state.
            runResultCallback(ZhOperation.OFFLINE_ECG_END);
        }

        @Override
        public void onResponseEcgInfo(EcgInfo mEcgInfo) {
            WaveData waveData = new WaveData(WaveDataType.ECG);
            List waveValues = mEcgInfo.getEcgData();

            // In both error cases the frame carries zeros, one per received sample, so its length
            // matches the input; with no sample list the array is empty.
            int[] values = new int[waveValues != null ? waveValues.size() : 0];
            Arrays.fill(values, 0);
            // When getEcgFallOff is false the frame is tagged NO_TOUCH; when it is true but
            // getGuideOff is true it is tagged INSUFFICIENT_CONDUCTIVITY; only in the remaining
            // case are real samples and health indices sent.
            if (!mEcgInfo.getEcgFallOff()) {
                waveData.setError(WaveDataError.NO_TOUCH).setValues(values);
            } else if (mEcgInfo.getGuideOff()) {
                waveData.setError(WaveDataError.INSUFFICIENT_CONDUCTIVITY).setValues(values);
            } else {
                List<Integer> preparedWaveValues = new ArrayList<>();
                if (waveValues != null) {
                    // Items that are not Double are dropped, so the output can be shorter than the
                    // input; each kept sample is scaled by ecgValueMultiplier, clamped to plus or
                    // minus 400 and rounded.
                    for (Object item : waveValues) {
                        if (item instanceof Double) {
                            preparedWaveValues.add((int)Math.round(Math.max(ecgMinValue, Math.min((Double)item * ecgValueMultiplier, ecgMaxValue))));
                        }
                    }
                }
                // Indices are copied under different names: the HRV index becomes the health index
                // and the body index becomes the quality index.
                waveData.setValues(preparedWaveValues)
                        .setFatigueIndex(mEcgInfo.getHealthFatigueIndex())
                        .setHealthIndex(mEcgInfo.getHealthHrvIndex())
                        .setHeartIndex(mEcgInfo.getHealtHeartIndex())
                        .setLoadIndex(mEcgInfo.getHealthLoadIndex())
                        .setQualityIndex(mEcgInfo.getHealthBodyIndex())
                        .setHeartRate(mEcgInfo.getEcgHR())
                        .setDiastolic(mEcgInfo.getEcgDBP())
                        .setSystolic(mEcgInfo.getEcgSBP());
            }

            deviceManager.runFlutterEventHandler("ecgDetectValue", waveData.toJsonString());
        }

        @Override
        public void onResponsePpgInfo(PpgInfo mPpgInfo) {
            // PPG frames get no error tagging or indices; only the scaled and clamped samples are
            // set.
            WaveData waveData = new WaveData(WaveDataType.PPG);
            List<Integer> preparedWaveValues = new ArrayList<>();
            List waveValues = mPpgInfo.getPpgData();
            if (waveValues != null) {
                for (Object item : waveValues) {
                    if (item instanceof Double) {
                        preparedWaveValues.add((int)Math.round(Math.max(ppgMinValue, Math.min((Double)item * ppgValueMultiplier, ppgMaxValue))));
                    }
                }
            }
            waveData.setValues(preparedWaveValues);

            // Sent under the same event name as ECG frames; the WaveDataType given to the frame is
            // what differs.
            deviceManager.runFlutterEventHandler("ecgDetectValue", waveData.toJsonString());
        }

        @Override
        public void onResponseHeartInfo(HeartInfo mHeartInfo) {
            LogHelper.d("Callback heart rate information.");
        }

        @Override
        public void onResponseWoHeartInfo(WoHeartInfo mWoHeartInfo) {
            LogHelper.d("Callback continuous heart rate information.");
        }

        @Override
        public void onResponseFindPhone() {
        }

        @Override
        public void onResponsePhoto() {
            // A photo trigger from the bracelet is passed on as selfieTakePhoto with no payload.
            deviceManager.runFlutterEventHandler("selfieTakePhoto", null);
        }
    };

    /**
     * Reports only devices whose Bluetooth name deviceManager maps to a known DeviceModel; others
     * are dropped without an event.
     */
    private final ScannerListener scannerListener = new ScannerListener() {
        @Override
        public void onScan(BleDeviceWrapper bleDeviceWrapper) {
            if (bleDeviceWrapper != null) {
                BluetoothDevice btDevice = bleDeviceWrapper.getDevice();
                FoundDevice foundDevice = FoundDevice.fromBluetoothDevice(bleDeviceWrapper.getDevice());
                DeviceModel deviceModel = deviceManager.identifyByBluetoothName(foundDevice.getBluetoothName());
                if (deviceModel != DeviceModel.NONE) {
                    // The name is cached by MAC address so updateConnectedDevice can fill in the
                    // connected device's Bluetooth name later.
                    BluetoothUtils.cacheBluetoothDeviceName(foundDevice.getMacAddress(), btDevice.getName());
                    foundDevice.setDeviceModel(deviceModel);
                    deviceManager.runFlutterEventHandler("deviceFound", foundDevice.toJsonString());
                }
            }
        }
    };

    /**
     * True from initInstance until deinitialize clears the instance; it says nothing about whether
     * initialize succeeded.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Creates the object on the first call; later calls ignore their arguments and return the
     * existing instance.
     */
    public static CommonZhBraceletSingleton initInstance(DeviceManager deviceManager, OperateManager operateManager) {
        if (instance == null) {
            instance = new CommonZhBraceletSingleton(deviceManager, operateManager);
        }
        return instance;
    }

    public static CommonZhBraceletSingleton getInstance() {
        return instance;
    }

    /**
     * Passes DeviceModel.NONE to the base class; the concrete model travels with each connect call
     * instead.
     */
    private CommonZhBraceletSingleton(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.NONE);

        // Assigned to the inherited stopConnection hook. The ConnectedDevice is built before
        // disconnect(true) because disconnect clears the try-connect fields, which would otherwise
        // leave an empty address and NONE model in the failure event.
        this.stopConnection = () -> {
            ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);
            if (initialized) {
                disconnect(true);
            }
            deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
        };
    }

    /**
     * Asks ZhBraceletManager on each call rather than caching, so it returns whatever service
     * exists at that moment, possibly null.
     */
    public ZhBraceletService getService() {
        return ZhBraceletManager.getService();
    }

    /**
     * Needs both the application and its context and returns false without side effects if either
     * is missing; once initialized, further calls just return true.
     */
    @Override
    public boolean initialize() {
        Application application = deviceManager.getCurrentApplication();
        Context context = deviceManager.getApplicationContext();
        if (application == null) {
            LogHelper.d("Application object is not available.");
            return false;
        }
        if (context == null) {
            LogHelper.d("Application context is not available.");
            return false;
        }

        if (!initialized) {
            try {
                ZhBraceletService bleService = ZhBraceletManager.getService();
                // Opens the SDK service only when none exists; callers re-fetch the service
                // through getService each time instead of keeping this reference.
                if (bleService == null) {
                    ZhBraceletManager.openBleService(deviceManager.getApplication());
                }

                addScannerListener();

                // Callbacks can be registered only from here on, because setResultCallback does
                // nothing while the map is null.
                resultCallbacks = new SparseArray<>();

                LogHelper.d("Initialized CommonZhBraceletSingleton.");
                initialized = true;
            } catch (Exception e) {
                LogHelper.d("CommonZhBraceletSingleton initialization failed.");
                return false;
            }
        }

        return true;
    }

    @Override
    public void deinitialize() {
        // Callbacks are dropped first so no response during teardown reaches a task, and listeners
        // are removed before the unbind so this object no longer handles the disconnect that
        // follows.
        if (initialized) {
            clearResultCallbacks();
            resultCallbacks = null;

            removeScannerListener();
            removeDeviceListeners();

            try {
                tryDisconnect();
            } catch (Exception ignored) {
            }

            clearLastConnected();
            clearTryConnect();

            // Clearing the instance makes the next initInstance build a new object; initialized is
            // reset below even when it was already false.
            instance = null;
            LogHelper.d("Deinitialized CommonZhBraceletSingleton.");
        }

        initialized = false;
    }

    /* package */ boolean connect(String address, DeviceModel deviceModel, UserProfile userProfile) {
        Context context = deviceManager.getApplicationContext();
        ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, address);
        if (context == null) {
            LogHelper.d("Application context is not available.");
            return false;
        }

        if (initialized) {
            ZhBraceletService service = getService();
            if (service == null) {
                return false;
            }
            // The service is already linked: adopt it as the active link and rerun the settings
            // tasks without the data sync, since there is no attempt to promote.
            if (service.getBleConnectState()) {
                clearTryConnect();
                lastConnectedAddress = address;
                lastConnectedDeviceModel = deviceModel;
                lastState = 2;
                updateConnectedDevice(connectedDevice, deviceModel, userProfile, false);
                return true;
            }
            // A repeated call during an attempt only makes sure the checker is running; its
            // arguments are not used.
            if (lastState == 1) {
                if (!isConnectionCheckerStarted()) {
                    startConnectionChecker();
                }
                return true;
            }

            // A new attempt needs a profile, because onConnect copies it into the last-connected
            // fields and the post-connect chain pushes it to the bracelet.
            if (userProfile == null) {
                return false;
            }

            if (!addDeviceListeners()) {
                LogHelper.d("Connect error: Cannot add connector listener.");
                return false;
            }

            BluetoothDevice bluetoothDevice = BluetoothUtils.getBluetoothDeviceFromMacAddress(context, address);
            if (bluetoothDevice == null) {
                return false;
            }

            // clearLastConnected also sets lastState to 0; it becomes 1 just before binding so
            // connectorListener treats the following events as part of this attempt.
            clearLastConnected();
            tryConnectAddress = address;
            tryConnectDeviceModel = deviceModel;
            tryConnectUserProfile = userProfile;

            startConnectionChecker();
            try {
                lastState = 1;
                service.BindDevice(new BleDeviceWrapper(bluetoothDevice, 0));
            } catch (Exception e) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Reads the service's own link flag rather than lastState, so it can already be true while
     * lastState is still 1.
     */
    public boolean isConnected() {
        if (initialized) {
            ZhBraceletService service = getService();
            if (service != null) {
                return service.getBleConnectState();
            }
        }
        return false;
    }

    /* package */ boolean disconnect(boolean clear) {
        if (initialized) {
            clearTryConnect();
            if (isConnected() || lastState == 1) {
                if (clear) {
                    clearLastConnected();
                }
                tryDisconnect();
            }
            clearLastConnected();
            return true;
        }
        return false;
    }

    /**
     * Exceptions from unbinding are swallowed so teardown and failure paths carry on with their
     * remaining steps.
     */
    private void tryDisconnect() {
        try {
            ZhBraceletService service = getService();
            if (service != null) {
                service.UnBindDevice();
            }
        } catch (Exception e) {
        }
    }

    /* package */ boolean scan(boolean start) {
        ScanDevice scanDevice = ZhBraceletManager.getScanDevice();
        if (scanDevice != null) {
            if (start) {
                scanDevice.startSCan();
            } else {
                scanDevice.stopSCan();
            }

            return true;
        }

        return false;
    }

    /**
     * Appends one task that registers the five basic sync callbacks and stores a new SyncData as
     * the executor's object, which those callbacks fill. The task's call returns right after
     * registering; the device responses drive the rest, and only RESPONSE_COMPLETE marks the task
     * finished. Each step reports (executedOperations + syncProgress.getPosition()) /
     * numberOfOperations under keyDataParam through eventHandler, when all three are non-null.
     */
    private void appendSyncExecutorTask(SynchronizedExecutor executor, final ConnectedDevice connectedDevice, final String keyDataParam, final String eventHandler, final int executedOperations, final int numberOfOperations) {
        final SyncData syncData = new SyncData();

        // Runs when the task is appended, not when it executes, so a caller can read the SyncData
        // back with getObject straight after this method returns.
        executor.setObject(syncData);
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                // Resets the shared progress so this run does not continue from the position of an
                // earlier one.
                syncProgress.restart();

                // Kept so the nested callbacks can check and set this task's finished flag.
                final SynchronizedCallable callable = this;

                setResultCallback(ZhOperation.MOTION_INFO, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int operationId, Object... result) {
                        // Responses arriving after the completion marker has finished the task are
                        // ignored.
                        if (!callable.isFinished()) {
                            if (operationId == ZhOperation.MOTION_INFO.ordinal()) {
                                if (result != null && result.length >= 1 && result[0] instanceof MotionInfo) {
                                    MotionInfo motionInfo = (MotionInfo)result[0];

                                    LocalDate day = null;
                                    try {
                                        day = LocalDate.parse(motionInfo.getMotionDate(), dateInputFormatter);
                                    } catch (Exception ignored) {
                                    }

                                    double stepsToDistance = stepsToDistanceCoefficient;
                                    double stepsToCalories = stepsToCaloriesCoefficient;

                                    int steps = motionInfo.getMotionStep();
                                    // Distance is scaled by 1000 and rounded, so 3.5 becomes 3500.
                                    int distance = Math.round(motionInfo.getMotionDistance() * 1000.0f);
                                    double calories = motionInfo.getMotionCalorie();

                                    // Days under 100 steps keep the defaults; 5000 steps with
                                    // distance 3500 and 200 calories give 0.7 and 0.04 per step.
                                    if (steps >= 100) {
                                        if (distance > 0) {
                                            stepsToDistance = (double)distance / (double)steps;
                                        }
                                        if (calories > 0) {
                                            stepsToCalories = calories / (double)steps;
                                        }
                                    }

                                    // An unparsable date skips the day's data, but the motion step
                                    // below is still counted.
                                    if (day != null) {
                                        syncData.addStepsFromDataList(SyncStepDataList.fromZhBraceletMotionInfo(day, motionInfo.getMotionData(), stepsToDistance));
                                        syncData.addCaloriesFromDataList(SyncCalorieDataList.fromZhBraceletMotionInfo(day, motionInfo.getMotionData(), stepsToCalories));
                                    }

                                    syncProgress.addMotionStep();
                                    if (connectedDevice != null && keyDataParam != null && eventHandler != null) {
                                        // With the connect chain's values, executedOperations 2
                                        // and numberOfOperations 12, a position of 3 reports 5/12.
                                        connectedDevice.setDoubleData(keyDataParam, (executedOperations + syncProgress.getPosition()) / (double)numberOfOperations);
                                        deviceManager.runFlutterEventHandler(eventHandler, connectedDevice.toJsonString());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorId) {
                    }

                    @Override
                    public int getRemoveOperationStatus() {
                        return 0;
                    }
                });

                setResultCallback(ZhOperation.SLEEP_INFO, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int operationId, Object... result) {
                        if (operationId == ZhOperation.SLEEP_INFO.ordinal()) {
                            // The fill calls for earlier stages run before the finished check, so
                            // they happen even for a late response.
                            syncProgress.fillMotionSteps();

                            if (!callable.isFinished()) {
                                if (result != null && result.length >= 1 && result[0] instanceof SleepInfo) {
                                    SleepInfo sleepInfo = (SleepInfo) result[0];

                                    LocalDate day = null;
                                    try {
                                        day = LocalDate.parse(sleepInfo.getSleepDate(), dateInputFormatter);
                                    } catch (Exception ignored) {
                                    }

                                    if (day != null) {
                                        syncData.addSleepData(SyncSleepData.fromZhBraceletSleepInfo(day, sleepInfo));
                                    }

                                    syncProgress.addSleepStep();
                                }

                                // Progress is reported here even when the payload is missing or of
                                // the wrong type, unlike the motion callback, which reports only
                                // for a valid payload.
                                if (connectedDevice != null && keyDataParam != null && eventHandler != null) {
                                    connectedDevice.setDoubleData(keyDataParam, (executedOperations + syncProgress.getPosition()) / (double) numberOfOperations);
                                    deviceManager.runFlutterEventHandler(eventHandler, connectedDevice.toJsonString());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorId) {
                    }

                    @Override
                    public int getRemoveOperationStatus() {
                        return 0;
                    }
                });

                setResultCallback(ZhOperation.PO_HEART_INFO, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int operationId, Object... result) {
                        if (operationId == ZhOperation.PO_HEART_INFO.ordinal()) {
                            // Fills both earlier stages before handling heart-rate data, in stage
                            // order.
                            syncProgress.fillMotionSteps();
                            syncProgress.fillSleepSteps();

                            if (!callable.isFinished()) {
                                if (result != null && result.length >= 1 && result[0] instanceof PoHeartInfo) {
                                    PoHeartInfo poHeartInfo = (PoHeartInfo) result[0];

                                    LocalDate day = null;
                                    try {
                                        day = LocalDate.parse(poHeartInfo.getPoHeartDate(), dateInputFormatter);
                                    } catch (Exception ignored) {
                                    }

                                    if (day != null) {
                                        syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromZhBraceletHeartInfo(day, poHeartInfo.getPoHeartData()));
                                    }

                                    syncProgress.addHeartRateStep();
                                }

                                if (connectedDevice != null && keyDataParam != null && eventHandler != null) {
                                    connectedDevice.setDoubleData(keyDataParam, (executedOperations + syncProgress.getPosition()) / (double) numberOfOperations);
                                    deviceManager.runFlutterEventHandler(eventHandler, connectedDevice.toJsonString());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorId) {
                    }

                    @Override
                    public int getRemoveOperationStatus() {
                        return 0;
                    }
                });

                setResultCallback(ZhOperation.DEVICE_INFO, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int operationId, Object... result) {
                        if (operationId == ZhOperation.DEVICE_INFO.ordinal()) {
                            syncProgress.fillMotionSteps();
                            syncProgress.fillSleepSteps();
                            syncProgress.fillHeartRateSteps();

                            if (!callable.isFinished()) {
                                if (result != null && result.length >= 1 && result[0] instanceof DeviceInfo) {
                                    DeviceInfo deviceInfo = (DeviceInfo) result[0];

                                    String versionName = deviceInfo.getDeviceVersionName();
                                    int versionNumber = deviceInfo.getDeviceVersionNumber();
                                    // Name W1 with number 5 gives W1-5, no name with number 3
                                    // gives V-3, and W1 with number 0 gives W1; no name and no
                                    // positive number store null.
                                    if (versionName != null || versionNumber > 0) {
                                        lastDeviceVersion = (versionName != null ? versionName : "V") + (versionNumber > 0 ? "-" + versionNumber : "");
                                    } else {
                                        lastDeviceVersion = null;
                                    }

                                    syncProgress.addDeviceStep();
                                }

                                if (connectedDevice != null && keyDataParam != null && eventHandler != null) {
                                    connectedDevice.setDoubleData(keyDataParam, (executedOperations + syncProgress.getPosition()) / (double) numberOfOperations);
                                    deviceManager.runFlutterEventHandler(eventHandler, connectedDevice.toJsonString());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorId) {
                    }

                    @Override
                    public int getRemoveOperationStatus() {
                        return 0;
                    }
                });

                setResultCallback(ZhOperation.RESPONSE_COMPLETE, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int operationId, Object... result) {
                        if (operationId == ZhOperation.RESPONSE_COMPLETE.ordinal()) {
                            syncProgress.fillMotionSteps();
                            syncProgress.fillSleepSteps();
                            syncProgress.fillHeartRateSteps();
                            syncProgress.fillDeviceSteps();

                            if (!callable.isFinished()) {
                                // Marking the task finished here also stops the other callbacks
                                // from handling later responses, and a repeated completion marker
                                // cannot report twice.
                                callable.setFinished();

                                syncProgress.fillCompleteSteps();

                                if (connectedDevice != null && keyDataParam != null && eventHandler != null) {
                                    connectedDevice.setDoubleData(keyDataParam, (executedOperations + syncProgress.getPosition()) / (double) numberOfOperations);
                                    deviceManager.runFlutterEventHandler(eventHandler, connectedDevice.toJsonString());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorId) {
                    }

                    @Override
                    public int getRemoveOperationStatus() {
                        return 0;
                    }
                });

                // Registration alone ends call(); the responses listed in basicSyncOperationSet
                // complete the work afterwards.
                return false;
            }
        }, 10000, true));
    }

    /**
     * Builds the post-connect chain: the optional data sync, a task that sends settings and
     * requests heart data, and, when a profile is given, a task that pushes it. onFinish reports
     * the outcome and registers the model with deviceManager.
     */
    private void updateConnectedDevice(final ConnectedDevice connectedDevice, final DeviceModel deviceModel, final UserProfile userProfile, final boolean sync) {
        SynchronizedExecutor executor = new SynchronizedExecutor();

        // Twelve steps with a profile, eleven without; the first two stand for the bind, so
        // progress starts at 2/12, the settings task reports 11/12 and the profile task 12/12.
        final int numberOfOperations = 1 + (userProfile != null ? 1 : 0) + 10;

        connectedDevice.setBluetoothName(BluetoothUtils.getCachedBluetoothDeviceName(deviceManager, connectedDevice.getMacAddress()));
        connectedDevice.setDoubleData("progress", 2.0 / numberOfOperations);
        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

        // Removes basic-sync callbacks left from an earlier run before the sync task registers new
        // ones.
        clearResultCallbacks(basicSyncOperationSet);

        if (sync) {
            appendSyncExecutorTask(executor, connectedDevice, "progress", "deviceConnectProgress", 2, numberOfOperations);
        }

        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                try {
                    // Waits one second before sending settings; an interruption during the wait
                    // counts as an error for the executor.
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                    setError();
                    return true;
                }
                if (isFinished()) {
                    return false;
                }

                ZhBraceletService service = getService();
                if (service == null) {
                    setError();
                    return true;
                }

                service.setLanguagen(false);
                service.setUnit(true);

                service.getPoHeart();

                connectedDevice.setDoubleData("progress", 11 / (double)numberOfOperations);
                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                setFinished();

                return false;
            }
        }, 3000, true));

        if (userProfile != null) {
            executor.add(new SynchronizedTask(new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    if (isFinished()) {
                        return false;
                    }

                    ZhBraceletService service = getService();
                    if (service == null) {
                        setError();
                        return true;
                    }

                    if (deviceManager.getCurrentLocaleCode().equals("en")) {
                        service.setTimeFormat(false);  /* Use 12 hour format */
                    } else {
                        service.setTimeFormat(true); /* Use 24 hour format */
                    }

                    // Weight is rounded for UserInfo, so 72.6 becomes 73; any gender other than
                    // FEMALE is sent as not female.
                    boolean female = userProfile.gender == Gender.FEMALE;
                    service.setUserInfo(new UserInfo(userProfile.height, (int)Math.round(userProfile.weight), userProfile.getAge(), female));
                    boolean leftHand = userProfile.wearingHabit == WearingHabit.LEFT_HAND;
                    service.setWearType(leftHand);
                    service.setSportTarget(userProfile.stepTarget);

                    // The profile task is the last step, so progress reaches numberOfOperations /
                    // numberOfOperations, which is 1.0.
                    connectedDevice.setDoubleData("progress", (numberOfOperations) / (double)numberOfOperations);
                    deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                    setFinished();

                    return false;
                }
            }, 2000, true));
        }

        executor.onFinish = (SynchronizedExecutor finishedExecutor) -> {
            // Progress data is stripped so the final event carries only the device fields.
            connectedDevice.setData((JSONObject)null);

            clearResultCallbacks(basicSyncOperationSet);

            String jsonData = connectedDevice.toJsonString();

            if (!finishedExecutor.hasWarning() && !finishedExecutor.hasError()) {
                LogHelper.d("EXECUTOR SUCCESS");

                Object executorData = finishedExecutor.getObject();
                // Sync results are kept for the next synchronize only when this chain ran the
                // sync; otherwise lastSyncData is set to null.
                lastSyncData = sync && executorData instanceof SyncData ? (SyncData)executorData : null;
                finishedExecutor.setObject(null);

                deviceVersion = lastDeviceVersion;
                deviceManager.setConnectedDeviceModel(operateManager, deviceModel);

                deviceManager.runFlutterEventHandler("deviceConnected", jsonData);
            } else {
                LogHelper.d("EXECUTOR ERROR");

                // A failed chain wipes the link record, so a later synchronize stops at once with
                // disconnect set.
                clearLastConnected();
                deviceManager.runFlutterEventHandler("deviceConnectionFailed", jsonData);
            }
        };

        executor.startInThread();
    }

    /**
     * Pushes the time format and profile in one task and reports through the caller-named success
     * or error event, with no payload.
     */
    @Override
    public void updateUserProfile(UserProfile userProfile, String languageCode, boolean displayIlluminationEnabled, String successEventHandler, String errorEventHandler) {
        SynchronizedExecutor executor = new SynchronizedExecutor();

        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                ZhBraceletService service = getService();
                if (service == null) {
                    setError();
                    return true;
                }

                // An empty language code leaves the time format untouched; any code other than en
                // selects 24 hours.
                if (!languageCode.isEmpty()) {
                    if (languageCode.equals("en")) {
                        service.setTimeFormat(false);  /* Use 12 hour format */
                    } else {
                        service.setTimeFormat(true); /* Use 24 hour format */
                    }
                }

                boolean female = userProfile.gender == Gender.FEMALE;
                service.setUserInfo(new UserInfo(userProfile.height, (int)Math.round(userProfile.weight), userProfile.getAge(), female));
                boolean leftHand = userProfile.wearingHabit == WearingHabit.LEFT_HAND;
                service.setWearType(leftHand);
                service.setSportTarget(userProfile.stepTarget);

                setFinished();
                return false;
            }
        }, 2000, true));

        executor.onFinish = (SynchronizedExecutor finishedExecutor) -> {
            if (!finishedExecutor.hasWarning() && !finishedExecutor.hasError()) {
                deviceManager.runFlutterEventHandler(successEventHandler, null);
            } else {
                deviceManager.runFlutterEventHandler(errorEventHandler, null);
            }
        };

        executor.startInThread();
    }

    /**
     * Syncs the clock and runs the basic sync unless the connect chain left results, then runs an
     * offline ECG phase, and finally sends synchronized with the collected data or
     * synchronizationFailed. Progress uses a scale of 36: the ECG task sets the counter to 8 on
     * start, and up to six markers add 4 each, for 8 + 24 = 32, the value onFinish reports on
     * success.
     */
    @Override
    public void synchronize(final String macAddress, final LocalDateTime lastSynchronization, final boolean manual, final UserProfile userProfile) {
        final ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, macAddress);
        SynchronizedExecutor executor = new SynchronizedExecutor();

        final int basicProgress = 8;
        final int ecgProgress = 4;
        final int totalProgress = 36;
        // Atomic holders are used because the anonymous callbacks mutate them, and Java lets inner
        // classes capture only effectively final locals.
        final AtomicInteger progressCounter = new AtomicInteger(0);

        // Tracks whether the next expected ECG marker is a start or a data record; a marker
        // arriving in the other state is ignored.
        final AtomicReference<ZhEcgSyncState> ecgSyncState = new AtomicReference<>(ZhEcgSyncState.WAIT_FOR_START);
        final AtomicInteger ecgNumberOfHistoricalMeasurements = new AtomicInteger(0);

        // synchronizing is sent before the check below, so even a refused sync announces itself
        // first.
        deviceManager.runFlutterEventHandler("synchronizing", connectedDevice.toJsonString());

        // No recorded link: fail at once with disconnect set to 1 in the data, and leave the
        // registered callbacks untouched.
        if (lastConnectedAddress.isEmpty() || lastConnectedDeviceModel == DeviceModel.NONE) {
            Map<String, String> data = new HashMap<>();
            data.put("disconnect", "1");
            connectedDevice.setData(new JSONObject(data));
            deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
            return;
        }

        clearResultCallbacks(basicSyncOperationSet);
        clearResultCallbacks(ecgSyncOperationSet);

        // The connect chain's results are used once; otherwise the clock sync and a fresh basic
        // sync are queued.
        SyncData syncData = lastSyncData;
        if (syncData != null) {
            lastSyncData = null;
        } else {
            executor.add(new SynchronizedTask(new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    ZhBraceletService service = getService();
                    if (service == null) {
                        setError();
                        return true;
                    }

                    service.syncTime();

                    setFinished();
                    return false;
                }
            }, 1000, true));

            // progressCounter is read now and is 0, so the basic sync reports position / 36.
            appendSyncExecutorTask(executor, connectedDevice, "progress", "synchronizationProgress", progressCounter.get(), totalProgress);
            // Reads back the SyncData that appendSyncExecutorTask just stored, so fSyncData is the
            // same object the basic callbacks fill and the ECG callbacks add to.
            syncData = (SyncData)executor.getObject();
        }

        final SyncData fSyncData = syncData;

        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                if (isFinished()) {
                    return false;
                }
                // Once the ECG task runs, the basic part counts as 8 of 36, whatever position the
                // basic sync reached.
                progressCounter.addAndGet(basicProgress);
                connectedDevice.setDoubleData("progress", progressCounter.get() / (double)totalProgress);
                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                final SynchronizedCallable callable = this;

                setResultCallback(ZhOperation.OFFLINE_ECG_START, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int operationId, Object... result) {
                        if (!isFinished() && operationId == ZhOperation.OFFLINE_ECG_START.ordinal()) {
                            if (ecgSyncState.get() == ZhEcgSyncState.WAIT_FOR_START) {
                                // A start marker accepted in WAIT_FOR_START extends the task's
                                // execution time by 15000, giving the measurement's data time to
                                // arrive.
                                callable.increaseExecutionTime(15000);

                                // Progress grows only for the first three measurements, capping
                                // the counter at 8 + 6 × 4 = 32; later measurements are still
                                // stored.
                                if (ecgNumberOfHistoricalMeasurements.get() < 3) {
                                    progressCounter.addAndGet(ecgProgress);
                                    connectedDevice.setDoubleData("progress", progressCounter.get() / (double)totalProgress);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                                }

                                ecgSyncState.set(ZhEcgSyncState.WAIT_FOR_DATA);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorId) {
                    }

                    @Override
                    public int getRemoveOperationStatus() {
                        return 0;
                    }
                });

                setResultCallback(ZhOperation.OFFLINE_ECG_INFO, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int operationId, Object... result) {
                        if (!isFinished() && operationId == ZhOperation.OFFLINE_ECG_INFO.ordinal()) {
                            if (ecgSyncState.get() == ZhEcgSyncState.WAIT_FOR_DATA) {
                                // A data record extends the time by 2000 and, once handled,
                                // returns the state to WAIT_FOR_START for the next measurement.
                                callable.increaseExecutionTime(2000);
                                if (result != null && result.length >= 1 && result[0] instanceof OffLineEcgInfo) {
                                    OffLineEcgInfo offLineEcgInfo = (OffLineEcgInfo)result[0];
                                    // A record of the wrong type is not stored but still counts as
                                    // a measurement.
                                    fSyncData.addEcgData(SyncEcgData.fromZhBraceletOffLineEcgInfo(offLineEcgInfo));
                                }

                                if (ecgNumberOfHistoricalMeasurements.get() < 3) {
                                    progressCounter.addAndGet(ecgProgress);
                                    connectedDevice.setDoubleData("progress", progressCounter.get() / (double) totalProgress);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                                }

                                ecgNumberOfHistoricalMeasurements.incrementAndGet();
                                ecgSyncState.set(ZhEcgSyncState.WAIT_FOR_START);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorId) {
                    }

                    @Override
                    public int getRemoveOperationStatus() {
                        return 0;
                    }
                });

                // Gives the end marker a waiter whose methods do nothing.
                setResultCallback(ZhOperation.OFFLINE_ECG_END, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int operationId, Object... result) {
                    }

                    @Override
                    public void onError(int errorId) {
                    }

                    @Override
                    public int getRemoveOperationStatus() {
                        return 0;
                    }
                });

                return false;
            }
        }, 10000, false));

        executor.onFinish = (SynchronizedExecutor finishedExecutor) -> {
            clearResultCallbacks(basicSyncOperationSet);
            clearResultCallbacks(ecgSyncOperationSet);

            // On success the bar is set to 32/36 even if fewer than three ECG measurements
            // arrived; the remaining 4/36 is never reported here.
            if (finishedExecutor.isFinished() && !finishedExecutor.hasError()) {
                connectedDevice.setDoubleData("progress", 4 * basicProgress / (double) totalProgress);
                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
            }

            LogHelper.d("After EXE");
            LogHelper.d("EXE isFinished: " + finishedExecutor.isFinished());
            LogHelper.d("EXE hasWarning: " + finishedExecutor.hasWarning());
            LogHelper.d("EXE hasError: " + finishedExecutor.hasError());

            // Only an error fails the sync; a warning still sends the collected data as
            // synchronized.
            if (finishedExecutor.hasError()) {
                deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
            } else {
                try {
                    // If building the JSON fails, the data is left unset and synchronized is still
                    // sent.
                    connectedDevice.setData(fSyncData.toJson());
                } catch (JSONException ignored) {
                }
                LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());
                deviceManager.runFlutterEventHandler("synchronized", connectedDevice.toJsonString());
            }
        };

        executor.startInThread();
    }

    @Override
    public String getDefaultDeviceName() {
        // This device family supplies no default name, so an empty string is returned.
        return "";
    }

    @Override
    public String getVersion() {
        // Empty until a connect chain succeeds with version info, and again after
        // clearLastConnected.
        return deviceVersion != null ? deviceVersion : "";
    }

    /**
     * Passes the response to the waiter for that operation, with the ordinal as operationId, which
     * each callback compares against its own operation. Every callback in this class returns
     * status 0, so none is removed here; they stay until cleared explicitly.
     */
    private void runResultCallback(ZhOperation operationId, Object... data) {
        if (resultCallbacks != null) {
            IDeviceOperation callback = resultCallbacks.get(operationId.ordinal());
            if (callback != null) {
                /* Bit 2 of the status removes the callback before it runs. */
                if ((callback.getRemoveOperationStatus() & 2) == 2) {
                    clearResultCallback(operationId);
                }
                callback.onSuccess(operationId.ordinal(), data);
            }
        }
    }

    /**
     * Replaces any earlier waiter for the same operation; does nothing before initialize.
     */
    public void setResultCallback(ZhOperation operationId, IDeviceOperation callback) {
        if (resultCallbacks != null) {
            resultCallbacks.put(operationId.ordinal(), callback);
        }
    }

    private void clearResultCallbacks(List<ZhOperation> operationIds) {
        if (resultCallbacks != null && operationIds != null) {
            for (ZhOperation operationId : operationIds) {
                resultCallbacks.remove(operationId.ordinal());
            }
        }
    }

    public void clearResultCallback(ZhOperation operationId) {
        if (resultCallbacks != null) {
            resultCallbacks.remove(operationId.ordinal());
        }
    }

    private void clearResultCallbacks() {
        if (resultCallbacks != null) {
            resultCallbacks.clear();
        }
    }

    /**
     * Also sets lastState to 0 and drops the cached version and pending sync data, so it ends the
     * whole link record, not just the address.
     */
    private void clearLastConnected() {
        lastConnectedAddress = "";
        lastConnectedDeviceModel = DeviceModel.NONE;
        lastConnectedUserProfile = null;
        lastDeviceVersion = null;
        lastSyncData = null;
        lastState = 0;
        deviceVersion = null;
    }

    /**
     * Empties only the attempt fields; lastState is left as it is.
     */
    private void clearTryConnect() {
        tryConnectAddress = "";
        tryConnectDeviceModel = DeviceModel.NONE;
        tryConnectUserProfile = null;
    }

    /**
     * Returns false when the SDK service is not open, which makes connect fail; after a success,
     * later calls return true without adding the listeners again.
     */
    private boolean addDeviceListeners() {
        if (hasDeviceListeners) {
            return true;
        }

        ZhBraceletService service = ZhBraceletManager.getService();
        if (service != null) {
            service.addConnectorListener(connectorListener);
            service.addSimplePerformerListenerLis(simplePerformerListener);
            hasDeviceListeners = true;
        } else {
            return false;
        }

        return true;
    }

    private void addScannerListener() {
        ScanDevice scanDevice = ZhBraceletManager.getScanDevice();
        if (scanDevice != null) {
            scanDevice.addScannerListener(scannerListener);
        }
    }

    /**
     * The flag is reset even when no service exists, so the next addDeviceListeners adds the
     * listeners again.
     */
    private void removeDeviceListeners() {
        if (!hasDeviceListeners) {
            return;
        }

        ZhBraceletService service = ZhBraceletManager.getService();
        if (service != null) {
            service.removeConnectorListener(connectorListener);
            service.removeSimplePerformerListenerLis(simplePerformerListener);
        }
        hasDeviceListeners = false;
    }

    private void removeScannerListener() {
        ScanDevice scanDevice = ZhBraceletManager.getScanDevice();
        if (scanDevice != null) {
            scanDevice.removeScannerListener(scannerListener);
        }
    }

    /**
     * The event payload is built before the fields are cleared; with no recorded address no
     * deviceDisconnected event is sent. Unlike a failed attempt, this path also stops
     * deviceManager's alarm.
     */
    private void deviceOnDisconnect() {
        LogHelper.d("Connection state: DISCONNECT");

        ConnectedDevice disconnectedDevice = !lastConnectedAddress.isEmpty() ? new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress) : null;

        lastState = 0;
        clearTryConnect();

        clearLastConnected();
        stopConnectionChecker();
        tryDisconnect();
        deviceManager.stopAlarm();

        if (disconnectedDevice != null) {
            deviceManager.runFlutterEventHandler("deviceDisconnected", disconnectedDevice.toJsonString());
        }
    }

    /**
     * Same reset as a lost link, but reports the try-connect device as deviceConnectionFailed and
     * leaves the alarm alone; with no attempt address nothing is sent.
     */
    private void deviceOnConnectFailed() {
        LogHelper.d("Connection state: CONNECT FAILED");

        ConnectedDevice failedManualConnectedDevice = !tryConnectAddress.isEmpty() ? new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress) : null;

        lastState = 0;
        clearTryConnect();

        clearLastConnected();
        stopConnectionChecker();
        tryDisconnect();

        if (failedManualConnectedDevice != null) {
            deviceManager.runFlutterEventHandler("deviceConnectionFailed", failedManualConnectedDevice.toJsonString());
        }
    }
}
