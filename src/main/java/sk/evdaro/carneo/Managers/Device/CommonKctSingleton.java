/*
 * Connects the app to KCT-family wearables through the vendor library held in operateManager.kct.
 * The wearables are either BLE devices (type 1) or MTK devices (type 2). After a connection, the
 * code pushes time, units, system settings and the user profile, then pulls history and current
 * activity data and forwards the results to Flutter as named events. Commands go out through
 * sendCommand_a2d. Replies come back as raw bytes to iConnectListener.onCommand_d2a, which parses
 * them into iReceiveCallback. That callback hands each reply to the IDeviceOperation registered in
 * resultCallbacks under the reply's message type, or treats the reply as an unsolicited device
 * event. Multi-step work is queued as SynchronizedTasks in a SynchronizedExecutor that runs on its
 * own thread. Connection state lives in two field groups: tryConnect* for a pending connection and
 * lastConnected* for an established one. initialize must run before connect.
 */
package sk.evdaro.carneo.Managers.Device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.SparseArray;

import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.command.BLEBluetoothManager;
import com.valbelia.command.IReceiveListener;
import com.valbelia.command.KCTBluetoothCommand;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Data.SyncBloodOxygenData;
import sk.evdaro.carneo.Managers.Data.SyncBloodPressureData;
import sk.evdaro.carneo.Managers.Data.SyncCalorieDataList;
import sk.evdaro.carneo.Managers.Data.SyncData;
import sk.evdaro.carneo.Managers.Data.SyncDataCache;
import sk.evdaro.carneo.Managers.Data.SyncHeartRateDataList;
import sk.evdaro.carneo.Managers.Data.SyncRealData;
import sk.evdaro.carneo.Managers.Data.SyncSleepData;
import sk.evdaro.carneo.Managers.Data.SyncSleepDataList;
import sk.evdaro.carneo.Managers.Data.SyncSportData;
import sk.evdaro.carneo.Managers.Data.SyncStepDataList;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Model.ConnectedDevice;
import sk.evdaro.carneo.Managers.Model.FirmwareVersion;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Managers.Types.WearingHabit;
import sk.evdaro.carneo.Managers.Types.kct.KctGender;
import sk.evdaro.carneo.Managers.Types.kct.KctHand;
import sk.evdaro.carneo.Phone.Receivers.CallReceiver;
import sk.evdaro.carneo.Utils.BluetoothUtils;

/**
 * Process-wide singleton, created by initInstance and discarded by deinitialize. Every public
 * operation reads the lastConnected* fields to decide whether it is talking to a BLE device or an
 * MTK device.
 */
public class CommonKctSingleton extends Device {

    // Date-time format
    // Used for command format
    private static final DateTimeFormatter dateTimeOutputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss", Locale.US);
    // Input date-time format
    public static DateTimeFormatter dateTimeInputFormatter = DateTimeFormatter.ofPattern("yyyy-M-d HH:mm:ss", Locale.US);
    // Used to parse dates in MTK current data
    private static final DateTimeFormatter dateInputFormatter = DateTimeFormatter.ofPattern("yyyy-M-d", Locale.US);

    /**
     * These limits are mutable public statics, so any caller can change them at run time for every
     * user of the class.
     */
    public static int BLE_TEMPERATURE_MIN = -60;
    public static int BLE_TEMPERATURE_MAX = 60;

    /**
     * Same bounds as the BLE pair, kept as a separate public pair for MTK devices.
     */
    public static int MTK_TEMPERATURE_MIN = -60;
    public static int MTK_TEMPERATURE_MAX = 60;

    // MTK step target
    // min value, max value and step
    private static final int MTK_STEP_TARGET_MIN = 4000;
    /**
     * Together with MTK_STEP_TARGET_STEP, these bound the MTK step goal in the user-info command.
     * The goal is rounded to a multiple of 500 and then clamped to 4000..20000.
     */
    private static final int MTK_STEP_TARGET_MAX = 20000;
    /**
     * Granularity of the MTK step goal. For example, a target of 7320 becomes round(14.64) = 15,
     * and 15 × 500 = 7500.
     */
    private static final int MTK_STEP_TARGET_STEP = 500;

    /**
     * Upper limit in days passed to getNumberOfDaysToSynchronize in synchronize. For BLE devices,
     * the result decides how many one-day step requests are queued.
     */
    private final int maxDataAge = 7;

    /**
     * Set only by initInstance and cleared by deinitialize, so getInstance returns null before the
     * first init and after a teardown.
     */
    private static CommonKctSingleton instance;

    // bluetooth services
    private BluetoothManager bluetoothManager = null;
    /**
     * Used only by connect, to turn a MAC string into a BluetoothDevice. While it is null, connect
     * returns false after recording the pending target.
     */
    private BluetoothAdapter bluetoothAdapter = null;

    /**
     * Registered with the vendor library in initializeKct and unregistered in deinitializeKct. The
     * same object must be passed to both calls, so deinitialize tears down the library before
     * nulling this field.
     */
    private IConnectListener iConnectListener = null;
    /**
     * Read on every incoming packet in onCommand_d2a. While it is null, all device replies are
     * dropped silently.
     */
    private IReceiveListener iReceiveCallback = null;

    /**
     * Guards initialize and deinitialize so that repeated calls of either do no work twice.
     */
    private boolean initialized = false;

    // cache for sync data
    private SyncDataCache syncDataCache = null;

    // callbacks
    private SparseArray<IDeviceOperation> resultCallbacks = null;

    // KCT connection states: 2 = connecting, 3 = connected, 4 = disconnected
    // KCT device types: 1 = BLE, 2 = MTK
    private int lastState = 0;
    /**
     * Describes the device that is actually connected. Filled by onConnectDevice or by the
     * already-connected branch of connect. An empty address or a type of 0 means no usable
     * connection, and synchronize then reports synchronizationFailed.
     */
    private String lastConnectedAddress = "";
    private int lastConnectedDeviceType = 0;
    private DeviceModel lastConnectedDeviceModel = DeviceModel.NONE;
    private UserProfile lastConnectedUserProfile = null;

    /**
     * Describes the device a connect call is waiting for. The failure paths (stopConnection and
     * the 2→4 state change) read these fields to build their event payload. onConnectDevice moves
     * them into the lastConnected* group.
     */
    private String tryConnectAddress = "";
    private int tryConnectDeviceType = 0;
    private DeviceModel tryConnectDeviceModel = DeviceModel.NONE;
    private UserProfile tryConnectUserProfile = null;


    /**
     * Reports whether the singleton object exists, not whether initialize has run. It can return
     * true while initialized is still false.
     */
    public static boolean isInitialized() {
        return (instance != null);
    }

    /**
     * Lazy creation. Once an instance exists, later calls ignore their arguments and return the
     * existing object.
     */
    public static CommonKctSingleton initInstance(DeviceManager deviceManager, OperateManager operateManager) {
        if (instance == null) {
            instance = new CommonKctSingleton(deviceManager, operateManager);
        }
        return instance;
    }

    /**
     * Can return null. Callers must have called initInstance, and no deinitialize may have run
     * since.
     */
    public static CommonKctSingleton getInstance() {
        return instance;
    }

    private CommonKctSingleton(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.NONE);

        // stopConnection is a field inherited from Device. The payload is built from the
        // tryConnect* fields first, because disconnect(true) clears those fields through
        // clearTryConnect. Building it afterwards would report an empty address and
        // DeviceModel.NONE.
        stopConnection = () -> {
            ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);
            if (initialized) {
                disconnect(true);
            }
            deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
        };
    }

    /**
     * Idempotent setup. On the first call it looks up the Bluetooth adapter, builds both
     * listeners, the sync cache and the callback table. The flag is set after the block, so later
     * calls skip all of it. The method always returns true, even when no adapter was found; that
     * case only surfaces later as a false result from connect.
     */
    @Override
    public boolean initialize() {
        if (!initialized) {
            if (bluetoothManager == null) {
                // The system service is fetched only once. After deinitialize sets it back to
                // null, a fresh initialize fetches it again.
                bluetoothManager = (BluetoothManager) operateManager.context.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager != null) {
                    bluetoothAdapter = bluetoothManager.getAdapter();
                    if (bluetoothAdapter != null) {
                        LogHelper.d("Successfully obtained Bluetooth adapter.");
                    } else {
                        LogHelper.d("Unable to obtain Bluetooth adapter.");
                    }
                } else {
                    LogHelper.d("Unable to obtain Bluetooth service.");
                }
            }

            // Both listeners must exist before connect calls initializeKct, because
            // iConnectListener is registered there. resultCallbacks must exist before any executor
            // task calls setResultCallback.
            setUpConnectListener();
            setUpReceiveCallback();

            // init sync data cache
            syncDataCache = new SyncDataCache();

            // init results callback
            resultCallbacks = new SparseArray<>();

            LogHelper.d("Initialized CommonKctSingleton.");
        }
        initialized = true;

        return true;
    }

    /**
     * The vendor library is shut down first, while iConnectListener is still set, so
     * unregisterListener receives the object that was registered. Clearing instance makes the next
     * initInstance build a fresh singleton with an empty state.
     */
    @Override
    public void deinitialize() {
        if (initialized) {

            deinitializeKct();

            bluetoothAdapter = null;
            bluetoothManager = null;
            iConnectListener = null;
            iReceiveCallback = null;

            if (syncDataCache != null) {
                syncDataCache.empty();
                syncDataCache = null;
            }

            if (resultCallbacks != null) {
                resultCallbacks.clear();
                resultCallbacks = null;
            }

            instance = null;

            LogHelper.d("Deinitialized CommonKctSingleton.");
        }
        initialized = false;
    }

    /**
     * The kctInitialized flag lives on OperateManager, so the library is initialized once per
     * manager rather than once per call. Exceptions are swallowed and leave the flag false, so the
     * next connect tries again.
     */
    private void initializeKct() {
        if (operateManager.kct != null && !operateManager.kctInitialized) {
            try {
                operateManager.kct.init(deviceManager.getApplicationContext());
                operateManager.kct.registerListener(iConnectListener);
                operateManager.kctInitialized = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Mirror of initializeKct. It acts only when the library was initialized, and if any step
     * throws it leaves kctInitialized set.
     */
    void deinitializeKct() {
        if (operateManager.kct != null && operateManager.kctInitialized) {
            try {
                operateManager.kct.unregisterListener(iConnectListener);
                operateManager.kct.destroy();
                operateManager.kctInitialized = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Three cases, decided by the address the library reports as connected (state 3). If a
     * different device is connected, it is dropped first. If no device, or a different device, is
     * connected, the target is recorded in tryConnect* and a library connect starts; completion
     * arrives later through onConnectDevice and onConnectState. If the requested device is already
     * connected, it becomes lastConnected* at once and the post-connect setup runs directly,
     * because no state change will come. Returns false only when kct or the adapter is missing.
     */
    boolean connect(String macAddress, DeviceModel deviceModel, UserProfile userProfile) {
        if (operateManager.kct != null) {
            initializeKct();

            String connectedDeviceAddress = "";

            // Only a connected state (3) yields an address. While the library is connecting or
            // disconnected, the address stays empty and the method takes the fresh-connect branch.
            if (operateManager.kct.getConnectState() == 3) {
                BluetoothDevice connectedDevice = operateManager.kct.getConnectDevice();
                if (connectedDevice != null) {
                    connectedDeviceAddress = connectedDevice.getAddress();
                }
            }

            // Disconnect if another device is connected
            if (!connectedDeviceAddress.isEmpty() && !connectedDeviceAddress.equals(macAddress)) {
                // Clearing lastConnected* before disconnecting makes the listener's 3→4 branch
                // find an empty address, so switching devices does not emit deviceDisconnected for
                // the old one.
                clearLastConnected();
                operateManager.kct.disConnect_a2d();
            }

            // Reached both when nothing was connected and when another device was just dropped
            // above.
            if (!connectedDeviceAddress.equals(macAddress)) {
                // connect to device
                if (!tryConnectAddress.isEmpty() || tryConnectDeviceType != 0) {
                    // A previous attempt that is still pending is forgotten, so its failure can no
                    // longer be reported under the new target.
                    clearTryConnect();
                }
                operateManager.kct.scanDevice(false);
                // lastConnected* stays empty until onConnectDevice fills it. Until then the 2→3
                // branch in onConnectState cannot start the post-connect setup.
                clearLastConnected();
                tryConnectAddress = macAddress;
                // COOLFIT maps to 1 (BLE), PRIME_PLATINUM to 2 (MTK), and any other model to 0.
                // The library connect below receives this type.
                tryConnectDeviceType = deviceModelToKctDeviceType(deviceModel);
                tryConnectDeviceModel = deviceModel;
                tryConnectUserProfile = userProfile;
                if (bluetoothAdapter == null) {
                    return false;
                }
                // Started before the library connect. onConnectState stops it on success and on
                // failure. The stopConnection runnable set in the constructor holds its failure
                // action.
                startConnectionChecker();
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(macAddress);
                operateManager.kct.connect(bluetoothDevice, tryConnectDeviceType);
            } else {
                // already connected device is OK

                clearTryConnect();
                operateManager.kct.scanDevice(false);
                // The profile is stored through UserProfile.fromUserProfile, as onConnectDevice
                // does, so both paths keep the profile in the same form.
                lastConnectedAddress = macAddress;
                lastConnectedDeviceType = deviceModelToKctDeviceType(deviceModel);
                lastConnectedDeviceModel = deviceModel;
                lastConnectedUserProfile = UserProfile.fromUserProfile(userProfile);

                // Runs the same settings and progress sequence that a fresh connection triggers
                // from onConnectState. It ends with deviceConnected or deviceConnectionFailed.
                updateConnectedDevice(
                        new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress),
                        lastConnectedDeviceModel,
                        lastConnectedUserProfile
                );
            }
            return true;
        }
        return false;
    }

    /**
     * True only when the library is in state 3 and its device's address equals the argument
     * exactly. The string comparison is case-sensitive.
     */
    @Override
    public boolean isConnected(String macAddress) {
        String connectedDeviceAddress = "";
        if (operateManager.kct.getConnectState() == 3) {
            BluetoothDevice connectedDevice = operateManager.kct.getConnectDevice();
            if (connectedDevice != null) {
                connectedDeviceAddress = connectedDevice.getAddress();
            }
        }
        return connectedDeviceAddress.equals(macAddress);
    }

    /**
     * A silent disconnect clears lastConnected* first, so the listener's 3→4 branch stays quiet. A
     * non-silent one leaves the fields set, so the listener emits deviceDisconnected and clears
     * them itself. When nothing is connected, the fields are cleared at once because no state
     * event will follow. Returns false only when kct is missing.
     */
    boolean disconnect(boolean silent) {
        if (operateManager.kct != null) {
            // clear try connect data
            clearTryConnect();

            operateManager.kct.scanDevice(false);

            if (operateManager.kct.getConnectState() == 3) {
                if (silent) {
                    clearLastConnected();
                }
                operateManager.kct.disConnect_a2d();
            } else {
                clearLastConnected();
            }

            return true;
        }
        return false;
    }

    /**
     * Pushes settings to a freshly connected device as a chain of executor tasks and reports
     * progress as deviceConnectProgress. The chain ends in deviceConnected or
     * deviceConnectionFailed. BLE devices get alert mode, time, system data, units and user info.
     * MTK devices get time, units, user info and birthday. The step counter starts at 2 and rises
     * by one per finished step, so each chain ends at exactly 1.0. For example, BLE with a
     * profile: max = 6 + 1 = 7, and 2 + 5 steps = 7/7. MTK with a profile: max = 4 + 2 = 6, and 2
     * + 4 = 6/6.
     */
    private void updateConnectedDevice(
            ConnectedDevice connectedDevice,
            DeviceModel deviceModel,
            UserProfile userProfile
    ) {
        SynchronizedExecutor executor = new SynchronizedExecutor();

        // The type was taken from the library in onConnectDevice, or from the model mapping in
        // connect. When it is 0, both flags are false and the units task fails, so the chain ends
        // in deviceConnectionFailed.
        boolean isBleDevice = (lastConnectedDeviceType == 1);
        boolean isMtkDevice = (lastConnectedDeviceType == 2);

        int maxProgressValue = (isBleDevice ? 2 : 0) + 4;
        int maxProgressStep = maxProgressValue + (userProfile != null ? (isMtkDevice ? 2 : 1) : 0);
        AtomicInteger currentProgressStep = new AtomicInteger(0);

        connectedDevice.setBluetoothName(BluetoothUtils.getCachedBluetoothDeviceName(
                deviceManager,
                connectedDevice.getMacAddress()
        ));
        // The first report already shows 2 steps done. For a BLE device with a profile, that is
        // 2/7 ≈ 0.29.
        connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(2) / (double) maxProgressStep);
        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

        if (isBleDevice) {
            // Pattern shared by every task here. The callback is registered under the reply's
            // message type before the command is sent, so a quick reply cannot arrive before its
            // handler. call returns false once the command is sent and leaves completion to
            // setFinished or setError in the handler. When packing yields null, the task marks an
            // error and returns true.
            SynchronizedCallable alertModeCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_setAlertMode_pack(3);
                    if (commandBytes != null) {
                        SynchronizedCallable self = this;
                        setResultCallback(101, new IDeviceOperation() {
                            @Override
                            public void onSuccess(int type, Object ...commandResult) {
                                LogHelper.d("ALERT_MODE On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");
                                connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                                ((SynchronizedCallable) self).setFinished();
                            }
                            @Override
                            public void onError(int type) {
                                LogHelper.d("ALERT_MODE On error, type: " + type + ", operationId: " + getOperationId());
                                ((SynchronizedCallable) self).setError();
                            }
                        });
                        operateManager.kct.sendCommand_a2d(commandBytes);
                        return false;
                    }
                    setError();
                    return true;
                }
            };
            // The second argument is the task's timeout value. A BLE step that gets no reply
            // within it is not completed by its handler.
            executor.add(new SynchronizedTask(alertModeCallable, 2000, true));
        }

        if (isBleDevice) {
            SynchronizedCallable timeCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_settime_pack();
                    if (commandBytes != null) {
                        SynchronizedCallable self = this;
                        // The time command is answered under message type 16916480, so that key
                        // must match what the parser reports for this reply.
                        setResultCallback(16916480, new IDeviceOperation() {
                            @Override
                            public void onSuccess(int type, Object ...commandResult) {
                                LogHelper.d("DATE_TIME On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");
                                connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                                ((SynchronizedCallable) self).setFinished();
                            }
                            @Override
                            public void onError(int type) {
                                LogHelper.d("DATE_TIME On error, type: " + type + ", operationId: " + getOperationId());
                                ((SynchronizedCallable) self).setError();
                            }
                        });
                        operateManager.kct.sendCommand_a2d(commandBytes);
                        return false;
                    }
                    setError();
                    return true;
                }
            };
            executor.add(new SynchronizedTask(timeCallable, 2000, true));

            SynchronizedCallable systemDataCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    // 12-hour display is chosen only when the app locale code is exactly "en".
                    // Every other code, including regional variants, gets 24-hour time.
                    boolean is12hr = deviceManager.getCurrentLocaleCode().equals("en");
                    // Maps the locale through getClientLanguage, for example "sk" to 20 and "de"
                    // to 4, with 1 for anything unlisted. The value goes in as the first argument
                    // of the system-data command.
                    int meterUnitsNumber = getClientLanguage();

                    byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_setSystemData_pack(
                            meterUnitsNumber,
                            is12hr,
                            60,
                            false
                    );

                    if (commandBytes != null) {
                        SynchronizedCallable self = this;
                        setResultCallback(16917760, new IDeviceOperation() {
                            @Override
                            public void onSuccess(int type, Object ...commandResult) {
                                LogHelper.d("SYSTEM_DATA On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");
                                connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                                ((SynchronizedCallable) self).setFinished();
                            }
                            @Override
                            public void onError(int type) {
                                LogHelper.d("SYSTEM_DATA On error, type: " + type + ", operationId: " + getOperationId());
                                ((SynchronizedCallable) self).setError();
                            }
                        });
                        operateManager.kct.sendCommand_a2d(commandBytes, false);
                        return false;
                    }
                    setError();
                    return true;
                }
            };
            executor.add(new SynchronizedTask(systemDataCallable, 2000, true));
        } else if (isMtkDevice) {
            // The MTK time command registers no reply handler. The step ends by timeout instead.
            // isErrorAfterTimeout returns false, so the expiry counts as success, and the same
            // override advances the progress. The 500 ms task length is therefore a fixed wait.
            SynchronizedCallable mtkTimeCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKTime_pack(operateManager.context);
                    if (commandBytes != null) {
                        operateManager.kct.sendCommand_a2d(commandBytes);
                        return false;
                    }
                    setError();
                    return true;
                }
                @Override
                public boolean isErrorAfterTimeout() {
                    connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                    deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                    return false;
                }
            };
            executor.add(new SynchronizedTask(mtkTimeCallable, 500, true));
        }

        // BLE and MTK use different packers and reply types: 16908544 for BLE, 35 for MTK. Both
        // send 0, 0. For a device of type 0 no bytes are packed, so the task fails.
        SynchronizedCallable unitsCallable = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                byte[] commandBytes = null;
                int messageType = 0;
                if (isBleDevice) {
                    commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_setUnit_pack(0, 0);
                    messageType = 16908544;
                } else if (isMtkDevice) {
                    commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKUnit_pack(0, 0);
                    messageType = 35;
                }
                if (commandBytes != null) {
                    SynchronizedCallable self = this;
                    setResultCallback(messageType, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int type, Object ...commandResult) {
                            LogHelper.d("UNITS On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");
                            connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                            deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                            ((SynchronizedCallable) self).setFinished();
                        }
                        @Override
                        public void onError(int type) {
                            LogHelper.d("UNITS On error, type: " + type + ", operationId: " + getOperationId());
                            ((SynchronizedCallable) self).setError();
                        }
                    });
                    operateManager.kct.sendCommand_a2d(commandBytes);
                    return false;
                }
                setError();
                return true;
            }
        };
        executor.add(new SynchronizedTask(unitsCallable, 2000, true));

        if (userProfile != null) {
            SynchronizedCallable userInfoCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    // Any gender other than MALE, including a null one, is sent as FEMALE. The
                    // ordinal of the vendor enum is the number the device receives.
                    KctGender kctGender = userProfile.gender == Gender.MALE ? KctGender.MALE : KctGender.FEMALE;
                    
                    byte[] commandBytes = null;
                    int messageType = 0;
                    if (isBleDevice) {
                        HashMap<String, Object> userInfo = new HashMap<>();

                        userInfo.put("sex", kctGender.ordinal());
                        // Weight is rounded half up to whole units, so 72.5 is sent as 73.
                        userInfo.put("weight", (int) Math.round(userProfile.weight));
                        userInfo.put("height", userProfile.height);
                        userInfo.put("age", userProfile.getAge());

                        // BLE devices receive the step goal unchanged. Only the MTK branch below
                        // rounds and clamps it.
                        int step = userProfile.stepTarget;
                        userInfo.put("goal", step);

                        commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_setInformation_pack(operateManager.context, userInfo);
                        messageType = 16917248;
                    } else if (isMtkDevice) {
                        int kctGenderNumber = kctGender.ordinal();
                        // For example, a target of 2000 becomes 2000 and is then raised to the
                        // 4000 minimum, and a target of 25000 is lowered to 20000.
                        int step = Math.max(MTK_STEP_TARGET_MIN, Math.min(MTK_STEP_TARGET_MAX, MTK_STEP_TARGET_STEP * ((int) Math.round(userProfile.stepTarget / (double) MTK_STEP_TARGET_STEP))));
                        commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSynUserInfo_pack(operateManager.context, step, kctGenderNumber, userProfile.height, (int) Math.round(userProfile.weight));
                        messageType = 21;
                    }

                    if (commandBytes != null) {
                        SynchronizedCallable self = this;
                        setResultCallback(messageType, new IDeviceOperation() {
                            @Override
                            public void onSuccess(int type, Object ...commandResult) {
                                LogHelper.d("USER_INFORMATION On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");
                                connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                                ((SynchronizedCallable) self).setFinished();
                            }
                            @Override
                            public void onError(int type) {
                                LogHelper.d("USER_INFORMATION On error, type: " + type + ", operationId: " + getOperationId());
                                ((SynchronizedCallable) self).setError();
                            }
                        });
                        operateManager.kct.sendCommand_a2d(commandBytes);
                        return false;
                    }
                    setError();
                    return true;
                }
            };
            executor.add(new SynchronizedTask(userInfoCallable, 2000, true));

            // MTK devices take the birthday as a separate command. Like the MTK time step, it has
            // no reply handler and completes by the non-error timeout, so it accounts for the
            // second profile step in the MTK progress total.
            if (isMtkDevice) {
                SynchronizedCallable birthdayCallable = new SynchronizedCallable() {
                    @Override
                    public Boolean call() {
                        Calendar calendar = Calendar.getInstance();
                        // Calendar months start at 0, hence the minus one: March (3) is set as 2.
                        // The time of day keeps the current clock time.
                        calendar.set(
                                userProfile.birthday.getYear(),
                                userProfile.birthday.getMonthValue() - 1,
                                userProfile.birthday.getDayOfMonth()
                        );
                        Date birthday = calendar.getTime();

                        byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSynUserInfoBirthday_pack(operateManager.context, birthday);
                        if (commandBytes != null) {
                            operateManager.kct.sendCommand_a2d(commandBytes);
                            return false;
                        }
                        setError();
                        return true;
                    }
                    @Override
                    public boolean isErrorAfterTimeout() {
                        connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                        return false;
                    }
                };
                executor.add(new SynchronizedTask(birthdayCallable, 500, true));
            }
        }

        // The JSON is captured once, so both outcome events carry the last progress value. On
        // failure, lastConnected* is cleared before disconnecting; the listener's 3→4 branch then
        // stays quiet and Flutter gets only deviceConnectionFailed. On success, the model is
        // recorded on the DeviceManager before deviceConnected is sent.
        executor.onFinish = executorAfter -> {
            String connectedDeviceJsonString = connectedDevice.toJsonString();
            if (executorAfter.hasWarning() || executorAfter.hasError()) {
                LogHelper.d("EXECUTOR ERROR");
                clearLastConnected();
                operateManager.kct.disConnect_a2d();
                deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDeviceJsonString);
            } else {
                LogHelper.d("EXECUTOR SUCCESS");

                deviceManager.setConnectedDeviceModel(operateManager, deviceModel);

                // Send to Flutter
                deviceManager.runFlutterEventHandler("deviceConnected", connectedDeviceJsonString);
            }
        };

        // Runs the chain off the calling thread, so connect and onConnectState return before any
        // command is answered.
        executor.startInThread();
    }

    /**
     * Re-sends profile-dependent settings to the connected device without progress reports. The
     * flow is user info (plus birthday on MTK), then hand and display options on BLE, then system
     * data on BLE when a locale code is given. The caller chooses the names of the success and
     * error events, and both are sent with a null payload. Its timeouts are longer than in the
     * post-connect chain: 4000 instead of 2000 for the reply-based steps.
     */
    @Override
    public void updateUserProfile(
            UserProfile userProfile,
            String localeCode,
            boolean notificationOverlayOutsideDisplay,
            String callbackSuccess,
            String callbackError
        ) {
        SynchronizedExecutor executor = new SynchronizedExecutor();

        boolean isBleDevice = (lastConnectedDeviceType == 1);
        boolean isMtkDevice = (lastConnectedDeviceType == 2);

        SynchronizedCallable userInfoCallable = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                // Same mapping as in the post-connect setup: anything except MALE is sent as
                // FEMALE.
                KctGender kctGender = userProfile.gender == Gender.MALE ? KctGender.MALE : KctGender.FEMALE;

                byte[] commandBytes = null;
                int messageType = 0;
                if (isBleDevice) {
                    HashMap<String, Object> userInfo = new HashMap<>();

                    userInfo.put("sex", kctGender.ordinal());
                    userInfo.put("weight", (int) Math.round(userProfile.weight));
                    userInfo.put("height", userProfile.height);
                    userInfo.put("age", userProfile.getAge());

                    int step = userProfile.stepTarget;
                    userInfo.put("goal", step);

                    commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_setInformation_pack(operateManager.context, userInfo);
                    messageType = 16917248;
                } else if (isMtkDevice) {
                    int kctGenderNumber = kctGender.ordinal();
                    // Same rounding as at connect time. For example, 9749 becomes round(19.498) =
                    // 19, and 19 × 500 = 9500.
                    int step = Math.max(MTK_STEP_TARGET_MIN, Math.min(MTK_STEP_TARGET_MAX, MTK_STEP_TARGET_STEP * ((int) Math.round(userProfile.stepTarget / (double) MTK_STEP_TARGET_STEP))));
                    commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSynUserInfo_pack(operateManager.context, step, kctGenderNumber, userProfile.height, (int) Math.round(userProfile.weight));
                    messageType = 21;
                }

                if (commandBytes != null) {
                    SynchronizedCallable self = this;
                    setResultCallback(messageType, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int type, Object ...commandResult) {
                            LogHelper.d("USER_INFORMATION On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");
                            ((SynchronizedCallable) self).setFinished();
                        }
                        @Override
                        public void onError(int type) {
                            LogHelper.d("USER_INFORMATION On error, type: " + type + ", operationId: " + getOperationId());
                            ((SynchronizedCallable) self).setError();
                        }
                    });
                    operateManager.kct.sendCommand_a2d(commandBytes);
                    return false;
                }
                setError();
                return true;
            }
        };
        // If the device type is 0, neither branch packs bytes, so this first task fails and the
        // caller receives the error event.
        executor.add(new SynchronizedTask(userInfoCallable, 4000, true));

        if (isMtkDevice) {
            SynchronizedCallable birthdayCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    // Sets year, month and day one by one. Hour, minute and second keep the
                    // current time, as in the connect-time variant.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, userProfile.birthday.getYear());
                    calendar.set(Calendar.MONTH, userProfile.birthday.getMonthValue() - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, userProfile.birthday.getDayOfMonth());
                    Date birthday = calendar.getTime();

                    byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSynUserInfoBirthday_pack(operateManager.context, birthday);
                    if (commandBytes != null) {
                        operateManager.kct.sendCommand_a2d(commandBytes);
                        return false;
                    }
                    setError();
                    return true;
                }
                // Expiry counts as success, since no reply handler exists for this MTK command.
                // Unlike the connect-time variant, it reports no progress.
                @Override
                public boolean isErrorAfterTimeout() {
                    return false;
                }
            };
            executor.add(new SynchronizedTask(birthdayCallable, 500, true));
        }

        if (isBleDevice) {
            SynchronizedCallable handCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    // Only LEFT_HAND maps to the left value, and every other habit, including
                    // null, is sent as right hand. The vendor enum's ordinal is transmitted.
                    KctHand kctHand = userProfile.wearingHabit == WearingHabit.LEFT_HAND ? KctHand.LEFT : KctHand.RIGHT;

                    // The caller's notificationOverlayOutsideDisplay flag travels as the third
                    // argument. Reply type 74 must match this command's reply.
                    byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_setGestureData_pack(kctHand.ordinal(), false, notificationOverlayOutsideDisplay);
                    if (commandBytes != null) {
                        SynchronizedCallable self = this;
                        setResultCallback(74, new IDeviceOperation() {
                            @Override
                            public void onSuccess(int type, Object... commandResult) {
                                LogHelper.d("GESTURE On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");
                                ((SynchronizedCallable) self).setFinished();
                            }

                            @Override
                            public void onError(int type) {
                                LogHelper.d("GESTURE On error, type: " + type + ", operationId: " + getOperationId());
                                ((SynchronizedCallable) self).setError();
                            }
                        });
                        operateManager.kct.sendCommand_a2d(commandBytes);
                        return false;
                    }
                    setError();
                    return true;
                }
            };
            executor.add(new SynchronizedTask(handCallable, 4000, true));
        }

        // An empty locale code skips the system-data command completely rather than falling back
        // to the default language value.
        if (isBleDevice && !localeCode.isEmpty()) {
            SynchronizedCallable systemDataCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    // As at connect time, only the exact code "en" selects 12-hour time, but here
                    // the caller's code is used instead of the app's current locale.
                    boolean is12hr = localeCode.equals("en");
                    int meterUnitsNumber = getClientLanguage(localeCode);

                    byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_setSystemData_pack(
                            meterUnitsNumber,
                            is12hr,
                            60,
                            false
                    );

                    if (commandBytes != null) {
                        SynchronizedCallable self = this;
                        setResultCallback(16917760, new IDeviceOperation() {
                            @Override
                            public void onSuccess(int type, Object ...commandResult) {
                                LogHelper.d("SYSTEM_DATA On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");
                                ((SynchronizedCallable) self).setFinished();
                            }
                            @Override
                            public void onError(int type) {
                                LogHelper.d("SYSTEM_DATA On error, type: " + type + ", operationId: " + getOperationId());
                                ((SynchronizedCallable) self).setError();
                            }
                        });
                        operateManager.kct.sendCommand_a2d(commandBytes, false);
                        return false;
                    }
                    setError();
                    return true;
                }
            };
            executor.add(new SynchronizedTask(systemDataCallable, 2000, true));
        }

        executor.onFinish = executorAfter -> {
            if (executorAfter.hasWarning() || executorAfter.hasError()) {
                deviceManager.runFlutterEventHandler(callbackError, null);
            } else {
                deviceManager.runFlutterEventHandler(callbackSuccess, null);
            }
        };

        executor.startInThread();
    }

    /**
     * "cs" and "cz" both map to 19. Every code not listed, including "en", maps to 1.
     */
    private int getClientLanguage(String localeCode) {
        switch (localeCode) {
            case "sk":
                return 20;

            case "cs":
            case "cz":
                return 19;

            case "hu":
                return 21;

            case "de":
                return 4;

            default:
                return 1;
        }
    }

    /**
     * Uses the app's current locale code.
     */
    private int getClientLanguage() {
        return getClientLanguage(deviceManager.getCurrentLocaleCode());
    }

    /**
     * Pulls data from the connected device into one SyncData and sends it as the synchronized
     * event. The order is sport (BLE only), sleep, steps, heart rate and current totals. Any
     * failed or timed-out step turns the whole run into synchronizationFailed. When no device is
     * recorded as connected, the method fails immediately, queues nothing and returns.
     */
    @Override
    public void synchronize(
            String currentConnectedAddress,
            LocalDateTime lastSynchronization,
            boolean isManualSynchronization,
            UserProfile userProfile
    ) {
        // The payload uses the caller's address, while the cache lookup and removal below use
        // lastConnectedAddress.
        ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, currentConnectedAddress);
        deviceManager.runFlutterEventHandler("synchronizing", connectedDevice.toJsonString());

        // parsers for fetched data
        SyncData syncData = new SyncData();

        // Watch progress
        SynchronizedExecutor executor = new SynchronizedExecutor();

        boolean isBleDevice = (lastConnectedDeviceType == 1);
        boolean isMtkDevice = (lastConnectedDeviceType == 2);

        // maxDataAge caps the result. For BLE devices, it sets the number of one-day step tasks
        // queued below.
        int maxSynchronizationAge = getNumberOfDaysToSynchronize(lastSynchronization, maxDataAge);
        // Denominator for synchronizationProgress. Each answered request adds one to the
        // numerator. For a BLE device syncing 7 days: 1 + 1 + 7 + 2 + 1 = 12. For MTK: 0 + 1 + 1 +
        // 2 + 1 = 5.
        int maxProgressStep = (isBleDevice ? 1 : 0) + 1 + (isBleDevice ? maxSynchronizationAge : 1) + 2 + 1;
        AtomicInteger currentProgressStep = new AtomicInteger(0);

        // add stored blood pressures and blood oxygens first
        if (!lastConnectedAddress.isEmpty() && lastConnectedDeviceType != 0) {
            // Blood pressure and oxygen values that arrived while isClientConnected was false were
            // stored in this cache by the receive callback. They are merged here, and the cache
            // entry is removed only after a successful run, so a failed sync keeps them for the
            // next attempt.
            if (syncDataCache != null && syncDataCache.hasCache(lastConnectedAddress)) {
                SyncData cachedData = syncDataCache.getCache(lastConnectedAddress);
                if (cachedData != null) {
                    syncData.addBloodPressuresFromDataList(cachedData.getBloodPressureDataList());
                    syncData.addBloodOxygensFromDataList(cachedData.getBloodOxygenDataList());
                }
            }
            // Sport Activity data
            if (isBleDevice) {
                SynchronizedCallable sportCallable = new SynchronizedCallable() {
                    @Override
                    public Boolean call() {
                        // The request bound is today at 23:59:59, formatted as
                        // year-month-day-23-59-59 for the command.
                        LocalDateTime todayEnd = LocalDateTime.now();
                        todayEnd = LocalDateTime.of(
                            todayEnd.getYear(),
                            todayEnd.getMonth(),
                            todayEnd.getDayOfMonth(),
                            23,
                            59,
                            59
                        );
                        String todayEndString = todayEnd.format(dateTimeOutputFormatter);

                        // Sport history uses data kind 4 and is answered under -91. The heart-rate
                        // step uses kind 2, the step tasks kind 3, and the sleep task kind 1.
                        byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_synData_pack(4, todayEndString);
                        if (commandBytes != null) {
                            SynchronizedCallable self = this;
                            setResultCallback(-91, new IDeviceOperation() {
                                @Override
                                public void onSuccess(int type, Object...commandResult) {
                                    LogHelper.d("HISTORY_SPORT On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");

                                    // The reply may hold a list of maps or a single map. Any other
                                    // shape adds nothing but still completes the step, so an empty
                                    // history is not an error.
                                    if (commandResult.length >= 1) {
                                        if (commandResult[0] instanceof ArrayList) {
                                            // data set
                                            ArrayList<?> objects = (ArrayList<?>) commandResult[0];
                                            for (Object object : objects) {
                                                if (object instanceof HashMap) {
                                                    HashMap<?, ?> objectHashMap = (HashMap<?, ?>) object;
                                                    syncData.addSportData(SyncSportData.fromKctMap(objectHashMap, userProfile));
                                                }
                                            }

                                        } else if (commandResult[0] instanceof HashMap) {
                                            // single data map
                                            HashMap<?, ?> data = (HashMap<?, ?>) commandResult[0];
                                            syncData.addSportData(SyncSportData.fromKctMap(data, userProfile));
                                        }
                                    }

                                    connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                                    ((SynchronizedCallable) self).setFinished();
                                }
                                @Override
                                public void onError(int type) {
                                    LogHelper.d("HISTORY_SPORT On error, type: " + type + ", operationId: " + getOperationId());
                                    ((SynchronizedCallable) self).setError();
                                }
                            });
                            operateManager.kct.sendCommand_a2d(commandBytes);
                            return false;
                        }
                        setError();
                        return true;
                    }
                };
                executor.add(new SynchronizedTask(sportCallable, 4000, true));
            }
            // Sleep data
            if (isBleDevice) {
                SynchronizedCallable sleepCallable = new SynchronizedCallable() {
                    @Override
                    public Boolean call() {
                        // Sleep is requested with yesterday's 23:59:59 as the bound, unlike the
                        // other BLE requests, which use today's end of day.
                        LocalDateTime minusDayEnd = LocalDateTime.now();
                        minusDayEnd = LocalDateTime.of(
                            minusDayEnd.getYear(),
                            minusDayEnd.getMonth(),
                            minusDayEnd.getDayOfMonth(),
                            23,
                            59,
                            59
                        ).minusDays(1);
                        String minusDayEndString = minusDayEnd.format(dateTimeOutputFormatter);

                        byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_synData_pack(1, minusDayEndString);
                        if (commandBytes != null) {
                            SynchronizedCallable self = this;
                            setResultCallback(-94, new IDeviceOperation() {
                                @Override
                                public void onSuccess(int type, Object...commandResult) {
                                    LogHelper.d("HISTORY_SLEEP On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");

                                    // All four elements are needed, and a sleep record is added
                                    // only when the slow-wave, light and REM counts are all
                                    // positive. A night with any zero count is dropped, but the
                                    // step still succeeds.
                                    if (commandResult.length >= 4) {
                                        if (commandResult[0] instanceof Integer && commandResult[1] instanceof Integer && commandResult[2] instanceof Integer && commandResult[3] instanceof ArrayList) {
                                            int slow_wave_count = (int) commandResult[0];
                                            int light_count = (int) commandResult[1];
                                            int rem_count = (int) commandResult[2];
                                            if (slow_wave_count > 0 && light_count > 0 && rem_count > 0) {
                                                //noinspection unchecked
                                                ArrayList<String> sleepArray = (ArrayList<String>) commandResult[3];
                                                syncData.addSleepData(SyncSleepData.fromKctBleData(rem_count, light_count, slow_wave_count, sleepArray));
                                            }
                                        }
                                    }

                                    connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                                    ((SynchronizedCallable) self).setFinished();
                                }
                                @Override
                                public void onError(int type) {
                                    LogHelper.d("HISTORY_SLEEP On error, type: " + type + ", operationId: " + getOperationId());
                                    ((SynchronizedCallable) self).setError();
                                }
                            });
                            operateManager.kct.sendCommand_a2d(commandBytes);
                            return false;
                        }
                        setError();
                        return true;
                    }
                };
                executor.add(new SynchronizedTask(sleepCallable, 4000, true));
            } else {
                // MTK sleep arrives in pages under message type 11's sibling type 13. Handlers
                // left behind by earlier steps are removed first, so only this step's handler
                // receives the replies.
                SynchronizedCallable mtkSleepCallable = new SynchronizedCallable() {
                    @Override
                    public Boolean call() {
                        byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKBurstSleep_pack();
                        clearResultCallbacks();
                        if (commandBytes != null) {
                            SynchronizedCallable self = this;
                            setResultCallback(13, new IDeviceOperation() {
                                @Override
                                public void onSuccess(int type, Object...commandResult) {
                                    LogHelper.d("HISTORY_SLEEP On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");
                                    // A reply with page strings is only an intermediate page. It
                                    // is acknowledged, and the task's time is extended by 4000 so
                                    // that long transfers do not time out. The handler then
                                    // returns without finishing and waits for the next reply under
                                    // the same type.
                                    if (commandResult.length >= 2) {
                                        if (commandResult[0] instanceof String && commandResult[1] instanceof String) {
                                            // paged response: acknowledge the page and wait for the next one
                                            String currentPage = (String) commandResult[0];
                                            String totalPage = (String) commandResult[1];
                                            byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKBurstSleep_pack(Integer.parseInt(currentPage), Integer.parseInt(totalPage));
                                            ((SynchronizedCallable) self).increaseExecutionTime(4000);
                                            KCTBluetoothManager.getInstance().sendCommand_a2d(commandBytes);
                                            return;
                                        }
                                    }

                                    // The final reply carries the record list. An empty or missing
                                    // list adds nothing but still completes the step.
                                    ArrayList<Object> arr = null;
                                    if (commandResult.length >= 1) {
                                        if (commandResult[0] instanceof ArrayList) {
                                            arr = (ArrayList<Object>) commandResult[0];
                                        }
                                    }
                                    if (arr != null && arr.size() > 0) {
                                        syncData.addSleepsFromDataList(SyncSleepDataList.fromKctMtkArrayList(arr));
                                    }

                                    connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                                    ((SynchronizedCallable) self).setFinished();
                                }
                                @Override
                                public void onError(int type) {
                                    LogHelper.d("HISTORY_SLEEP On error, type: " + type + ", operationId: " + getOperationId());
                                    ((SynchronizedCallable) self).setError();
                                }
                                // Only bit 4 is set, so the receive callback keeps this handler
                                // after a successful reply. Every page arrives under type 13 and
                                // must reach the same handler. A failed reply removes it.
                                @Override
                                public int getRemoveOperationStatus() {
                                    return 4;
                                }
                            });
                            operateManager.kct.sendCommand_a2d(commandBytes);
                            return false;
                        }
                        setError();
                        return true;
                    }
                };
                executor.add(new SynchronizedTask(mtkSleepCallable, 4000, true));
            }
            // Step data
            if (isBleDevice) {
                // send commands in date range
                // outputs are merged into the one dataset
                for (int age = maxSynchronizationAge - 1; age >= 0; age--) {
                    // The anonymous class captures this copy, because the loop variable changes on
                    // every pass.
                    int mAge = age;
                    SynchronizedCallable stepsCallable = new SynchronizedCallable() {
                        @Override
                        public Boolean call() {
                            LocalDateTime minusDayEnd = LocalDateTime.now();
                            minusDayEnd = LocalDateTime.of(
                                minusDayEnd.getYear(),
                                minusDayEnd.getMonth(),
                                minusDayEnd.getDayOfMonth(),
                                23,
                                59,
                                59
                            );
                            if (mAge > 0) {
                                minusDayEnd = minusDayEnd.minusDays(mAge);
                            }
                            String minusDayEndString = minusDayEnd.format(dateTimeOutputFormatter);

                            byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_synData_pack(3, minusDayEndString);
                            if (commandBytes != null) {
                                SynchronizedCallable self = this;
                                setResultCallback(-93, new IDeviceOperation() {
                                    @Override
                                    public void onSuccess(int type, Object... commandResult) {
                                        LogHelper.d("HISTORY_STEPS On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");

                                        if (commandResult.length >= 1) {
                                            if (commandResult[0] instanceof ArrayList) {
                                                // data set
                                                ArrayList<?> arr = (ArrayList<?>) commandResult[0];
                                                // The same reply list feeds both the step parser and
                                                // the calorie parser, so both series cover the same
                                                // days.
                                                syncData.addStepsFromDataList(SyncStepDataList.fromKctBleArrayList((ArrayList<?>) arr));
                                                syncData.addCaloriesFromDataList(SyncCalorieDataList.fromKctBleArrayList((ArrayList<?>) arr));
                                            }
                                        }

                                        connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                                        ((SynchronizedCallable) self).setFinished();
                                    }

                                    @Override
                                    public void onError(int type) {
                                        LogHelper.d("HISTORY_STEPS On error, type: " + type + ", operationId: " + getOperationId());
                                        ((SynchronizedCallable) self).setError();
                                    }
                                });
                                operateManager.kct.sendCommand_a2d(commandBytes);
                                return false;
                            }

                            setError();
                            return true;
                        }
                    };
                    executor.add(new SynchronizedTask(stepsCallable, 4000, true));
                }
            } else {
                // The last sync time is cut to midnight of its day before it is handed to the MTK
                // step and calorie parsers. With no previous sync, null is passed through.
                LocalDateTime lastSynchronizationDate = null;
                if (lastSynchronization != null) {
                    lastSynchronizationDate = LocalDateTime.of(
                        lastSynchronization.getYear(),
                        lastSynchronization.getMonth(),
                        lastSynchronization.getDayOfMonth(),
                        0,
                        0,
                        0
                    );
                }
                // Effectively final copy, so the anonymous callable below can capture it.
                LocalDateTime finalLastSynchronization = lastSynchronizationDate;

                SynchronizedCallable mtkStepsCallable = new SynchronizedCallable() {
                    @Override
                    public Boolean call() {
                        byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKBurstRun_pack();
                        // Clears leftovers, as in the MTK sleep step. This MTK burst also pages
                        // and is answered under type 11.
                        clearResultCallbacks();
                        if (commandBytes != null) {
                            SynchronizedCallable self = this;
                            setResultCallback(11, new IDeviceOperation() {
                                @Override
                                public void onSuccess(int type, Object... commandResult) {
                                    LogHelper.d("HISTORY_STEPS On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");

                                    if (commandResult.length >= 2) {
                                        // Same paging scheme as MTK sleep: acknowledge the page,
                                        // extend the task by 4000, and wait for the next reply.
                                        if (commandResult[0] instanceof String && commandResult[1] instanceof String) {
                                            // paged response: acknowledge the page and wait for the next one
                                            String currentPage = (String) commandResult[0];
                                            String totalPage = (String) commandResult[1];
                                            byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKBurstRun_pack(Integer.parseInt(currentPage), Integer.parseInt(totalPage));
                                            ((SynchronizedCallable) self).increaseExecutionTime(4000);
                                            KCTBluetoothManager.getInstance().sendCommand_a2d(commandBytes);
                                            return;
                                        }
                                    }

                                    ArrayList<Object> arr = null;
                                    if (commandResult.length >= 1) {
                                        if (commandResult[0] instanceof ArrayList) {
                                            arr = (ArrayList<Object>) commandResult[0];
                                        }
                                    }
                                    if (arr != null && arr.size() > 0) {
                                        syncData.addStepsFromDataList(SyncStepDataList.fromKctMtkArrayList((ArrayList<Object>) arr, finalLastSynchronization));
                                        syncData.addCaloriesFromDataList(SyncCalorieDataList.fromKctMtkArrayList((ArrayList<Object>) arr, finalLastSynchronization));
                                    }

                                    connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                                    ((SynchronizedCallable) self).setFinished();
                                }

                                @Override
                                public void onError(int type) {
                                    LogHelper.d("HISTORY_STEPS On error, type: " + type + ", operationId: " + getOperationId());
                                    ((SynchronizedCallable) self).setError();
                                }

                                // Kept after success so that all pages reach this handler. Removed
                                // only after a failed reply.
                                @Override
                                public int getRemoveOperationStatus() {
                                    return 4;
                                }
                            });
                            operateManager.kct.sendCommand_a2d(commandBytes);
                            return false;
                        }
                        setError();
                        return true;
                    }
                };
                executor.add(new SynchronizedTask(mtkStepsCallable, 4000, true));
            }
            // Heart Rate data
            SynchronizedCallable heartRateCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    // Clears every handler before registering this step's handler, including BLE
                    // steps whose handlers were not removed after success.
                    clearResultCallbacks();
                    int type = 0;
                    byte[] commandBytes = null;
                    if (isBleDevice) {
                        LocalDateTime todayEnd = LocalDateTime.now();
                        // BLE heart history is answered under -92. MTK replies under 14. A device
                        // of type 0 leaves the bytes null and fails the step.
                        type = -92;
                        todayEnd = LocalDateTime.of(
                                todayEnd.getYear(),
                                todayEnd.getMonth(),
                                todayEnd.getDayOfMonth(),
                                23,
                                59,
                                59
                        );
                        String todayEndString = todayEnd.format(dateTimeOutputFormatter);

                        commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_synData_pack(2, todayEndString);
                    } else if (isMtkDevice) {
                        type = 14;
                        commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKHeart_pack();
                    }

                    if (commandBytes != null) {
                        SynchronizedCallable self = this;
                        setResultCallback(type, new IDeviceOperation() {
                            @Override
                            public void onSuccess(int type, Object ...commandResult) {
                                LogHelper.d("HISTORY_HEART_RATE On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");
                                // Only a list result is parsed. Any other shape completes the step
                                // without heart-rate data.
                                if (commandResult.length >= 1 && commandResult[0] instanceof ArrayList) {
                                    ArrayList<Object> hrArrayList = (ArrayList<Object>) commandResult[0];
                                    syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromKctArrayList(hrArrayList));
                                }

                                connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                                ((SynchronizedCallable) self).setFinished();
                            }
                            @Override
                            public void onError(int type) {
                                LogHelper.d("HISTORY_HEART_RATE On error, type: " + type + ", operationId: " + getOperationId());
                                ((SynchronizedCallable) self).setError();
                            }
                        });
                        operateManager.kct.sendCommand_a2d(commandBytes);
                        return false;
                    }
                    setError();
                    return true;
                }
            };
            executor.add(new SynchronizedTask(heartRateCallable, 4000, true));

            if (isBleDevice) {
                // BLE current real data
                SynchronizedCallable realDataCallable = new SynchronizedCallable() {
                    @Override
                    public Boolean call() {
                        // While this handler is registered, the -84 reply is consumed here. The
                        // unsolicited -84 branch in the receive callback does not run, because a
                        // found handler returns first.
                        byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_synRealData_pack(3);
                        if (commandBytes != null) {
                            SynchronizedCallable self = this;
                            setResultCallback(-84, new IDeviceOperation() {
                                @Override
                                public void onSuccess(int type, Object... commandResult) {
                                    LogHelper.d("REALTIME_DATA On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");
                                    if (commandResult.length >= 3 && commandResult[0] instanceof Integer && commandResult[1] instanceof Float && commandResult[2] instanceof Float) {
                                        int steps = (int) commandResult[0];
                                        double calories = (float) commandResult[1];
                                        // The distance value is multiplied by 1000 and rounded.
                                        // For example, 2.3456 becomes 2346. Negative steps,
                                        // calories or distance leave the real-time values unset,
                                        // but the step still completes.
                                        double distance = Math.round(((float) commandResult[2]) * 1000.0f);

                                        if (steps >= 0 && calories >= 0.0 && distance >= 0.0) {
                                            syncData.setRealSteps(steps);
                                            syncData.setRealDistance((int)distance);
                                            syncData.setRealCalories(calories);
                                        }
                                    }

                                    connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                                    ((SynchronizedCallable) self).setFinished();
                                }

                                @Override
                                public void onError(int type) {
                                    LogHelper.d("REALTIME_DATA On error, type: " + type + ", operationId: " + getOperationId());
                                    ((SynchronizedCallable) self).setError();
                                }
                            });
                            operateManager.kct.sendCommand_a2d(commandBytes);
                            return false;
                        }
                        setError();
                        return true;
                    }
                };
                executor.add(new SynchronizedTask(realDataCallable, 4000, true));
            } else {
                SynchronizedCallable currentAllCallable = new SynchronizedCallable() {
                    @Override
                    public Boolean call() {
                        // The current totals arrive as a list of per-day maps whose values are all
                        // strings. The handler is kept after success (status 4), like the other
                        // MTK bursts. This step gets the longest timeout, 12000.
                        byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKCurrentAllRun_pack();
                        clearResultCallbacks();
                        if (commandBytes != null) {
                            SynchronizedCallable self = this;
                            setResultCallback(10, new IDeviceOperation() {
                                @Override
                                public void onSuccess(int type, Object... commandResult) {
                                    LogHelper.d("REALTIME_DATA On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");

                                    ArrayList<Object> arr = null;
                                    if (commandResult.length >= 1) {
                                        if (commandResult[0] instanceof ArrayList) {
                                            arr = (ArrayList<Object>) commandResult[0];
                                        }
                                    }
                                    if (arr != null) {
                                        LocalDate currentDate = LocalDate.now();
                                        for (Object resultObject : arr) {
                                            // HashMap with date, step, calorie and distance strings

                                            if (resultObject instanceof HashMap) {
                                                HashMap<?, ?> resultHashMap = (HashMap<?, ?>) resultObject;
                                                Object dateObj = resultHashMap.get("date");
                                                Object stepFloatObj = resultHashMap.get("step");
                                                Object calorieFloatObj = resultHashMap.get("calorie");
                                                Object distanceFloatObj = resultHashMap.get("distance");

                                                if (dateObj instanceof String && stepFloatObj instanceof String && calorieFloatObj instanceof String && distanceFloatObj instanceof String) {
                                                    try {
                                                        String dateString = (String) dateObj;
                                                        // The date pattern accepts unpadded months and days.
                                                        // Only the entry for today is used, and the loop
                                                        // stops at the first such entry.
                                                        LocalDate established = LocalDate.parse(dateString, dateInputFormatter);
                                                        int stepObj = Integer.parseInt((String) stepFloatObj, 10);
                                                        int caloriesObj = Integer.parseInt((String) calorieFloatObj, 10);
                                                        int distanceObj = Integer.parseInt((String) distanceFloatObj, 10);

                                                        if (established.isEqual(currentDate) && stepObj >= 0 && distanceObj >= 0 && caloriesObj >= 0) {
                                                            syncData.setRealSteps(stepObj);
                                                            // MTK values arrive in tenths. For example, distance
                                                            // "12345" becomes round(1234.5) = 1235, and calories
                                                            // "876" become 87.6.
                                                            syncData.setRealDistance((int) Math.round(distanceObj / 10.0));
                                                            syncData.setRealCalories(caloriesObj / 10.0);
                                                            break;
                                                        }
                                                    } catch (Exception e) {
                                                        // continue loop with next object
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    connectedDevice.setDoubleData("progress", (double) currentProgressStep.addAndGet(1) / (double) maxProgressStep);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                                    ((SynchronizedCallable) self).setFinished();
                                }

                                @Override
                                public void onError(int type) {
                                    LogHelper.d("REALTIME_DATA On error, type: " + type + ", operationId: " + getOperationId());
                                    ((SynchronizedCallable) self).setError();
                                }

                                @Override
                                public int getRemoveOperationStatus() {
                                    return 4;
                                }
                            });
                            operateManager.kct.sendCommand_a2d(commandBytes);
                            return false;
                        }
                        setError();
                        return true;
                    }
                };
                executor.add(new SynchronizedTask(currentAllCallable, 12000, true));
            }

        } else {
            // device not connected
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("disconnect", "1");
            connectedDevice.setData(new JSONObject(dataMap));
            deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
            return;
        }

        // All handlers are cleared whatever the outcome, so replies that arrive late cannot reach
        // a finished run's handlers. On success, a JSONException while serializing is swallowed,
        // and the event is then sent with the device data unset.
        executor.onFinish = executorAfter -> {
            clearResultCallbacks();

            LogHelper.d("After EXE");
            LogHelper.d("EXE isFinished: " + executorAfter.isFinished());
            LogHelper.d("EXE hasWarning: " + executorAfter.hasWarning());
            LogHelper.d("EXE hasError: " + executorAfter.hasError());

            if (executorAfter.hasWarning() || executorAfter.hasError()) {
                // error
                deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
            } else {
                try {
                    connectedDevice.setData(syncData.toJson());
                } catch (JSONException e) {
                }

                // clear data cache
                if (syncDataCache != null) {
                    // The cache is removed only here, after its blood values have been merged into
                    // the payload that is about to be sent.
                    syncDataCache.removeCache(lastConnectedAddress);
                }

                // send connectedDevice JSON to Flutter
                LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());
                deviceManager.runFlutterEventHandler("synchronized", connectedDevice.toJsonString());
            }
        };

        // start with here from thread
        executor.startInThread();
    }

    /**
     * BLE-only subset of synchronize that fetches just the sport history. It emits
     * sportSynchronizing, then sportSynchronized or sportSynchronizationFailed. MTK devices and
     * devices of type 0 fail at once. The payload device carries an empty address, and no progress
     * is reported. Unlike synchronize, it clears no handlers when it finishes.
     */
    public void synchronizeSport(
            DeviceModel deviceModel,
            UserProfile userProfile
    ) {
        ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, "");
        deviceManager.runFlutterEventHandler("sportSynchronizing", null);

        // parsers for fetched data
        SyncData syncData = new SyncData();

        // Watch progress
        SynchronizedExecutor executor = new SynchronizedExecutor();

        boolean isBleDevice = (lastConnectedDeviceType == 1);

        if (!isBleDevice) {
            deviceManager.runFlutterEventHandler("sportSynchronizationFailed", null);
            return;
        }

        // Sport Activity data
        SynchronizedCallable sportCallable = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LocalDateTime todayEnd = LocalDateTime.now();
                todayEnd = LocalDateTime.of(
                    todayEnd.getYear(),
                    todayEnd.getMonth(),
                    todayEnd.getDayOfMonth(),
                    23,
                    59,
                    59
                );
                String todayEndString = todayEnd.format(dateTimeOutputFormatter);

                // Same request as the sport step in synchronize: data kind 4, bounded by the end
                // of today, answered under -91.
                byte[] commandBytes = BLEBluetoothManager.BLE_COMMAND_a2d_synData_pack(4, todayEndString);
                if (commandBytes != null) {
                    SynchronizedCallable self = this;
                    setResultCallback(-91, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int type, Object...commandResult) {
                            LogHelper.d("HISTORY_SPORT On success, type: " + type + ", operationId: " + getOperationId() + ", return (" + commandResult.length + ")");

                            if (commandResult.length >= 1) {
                                if (commandResult[0] instanceof ArrayList) {
                                    // data set
                                    ArrayList<?> objects = (ArrayList<?>) commandResult[0];
                                    for (Object object : objects) {
                                        if (object instanceof HashMap) {
                                            HashMap<?, ?> objectHashMap = (HashMap<?, ?>) object;
                                            syncData.addSportData(SyncSportData.fromKctMap(objectHashMap, userProfile));
                                        }
                                    }

                                } else if (commandResult[0] instanceof HashMap) {
                                    // single data map
                                    HashMap<?, ?> data = (HashMap<?, ?>) commandResult[0];
                                    syncData.addSportData(SyncSportData.fromKctMap(data, userProfile));
                                }
                            }

                            ((SynchronizedCallable) self).setFinished();
                        }
                        @Override
                        public void onError(int type) {
                            LogHelper.d("HISTORY_SPORT On error, type: " + type + ", operationId: " + getOperationId());
                            ((SynchronizedCallable) self).setError();
                        }
                    });
                    operateManager.kct.sendCommand_a2d(commandBytes);
                    return false;
                }
                setError();
                return true;
            }
        };
        executor.add(new SynchronizedTask(sportCallable, 4000, true));

        executor.onFinish = executorAfter -> {

            LogHelper.d("After Sport EXE");
            LogHelper.d("Sport EXE isFinished: " + executorAfter.isFinished());
            LogHelper.d("Sport EXE hasWarning: " + executorAfter.hasWarning());
            LogHelper.d("Sport EXE hasError: " + executorAfter.hasError());

            if (executorAfter.hasWarning() || executorAfter.hasError()) {
                // error
                deviceManager.runFlutterEventHandler("sportSynchronizationFailed", null);
            } else {
                try {
                    connectedDevice.setData(syncData.toJson());
                } catch (JSONException e) {
                }

                // send connectedDevice JSON to Flutter
                LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());
                deviceManager.runFlutterEventHandler("sportSynchronized", connectedDevice.toJsonString());
            }
        };

        // start with here from thread
        executor.startInThread();
    }

    /**
     * Holds one handler per message type. A later registration replaces the earlier one. The
     * methods lock on the singleton because executor threads register handlers while library
     * callbacks look them up.
     */
    public synchronized void setResultCallback(int type, IDeviceOperation deviceOperation) {
        resultCallbacks.put(type, deviceOperation);
    }

    /**
     * Returns null when nothing is registered for the type. The receive callback then handles the
     * message as an unsolicited event.
     */
    private synchronized IDeviceOperation getResultCallback(int type) {
        return resultCallbacks.get(type);
    }

    private synchronized void clearResultCallback(int type) {
        resultCallbacks.remove(type);
    }

    private synchronized void clearResultCallbacks() {
        resultCallbacks.clear();
    }

    /**
     * Called before deliberate disconnects, so the listener's 3→4 branch finds no device and emits
     * no deviceDisconnected event.
     */
    private void clearLastConnected() {
        lastConnectedAddress = "";
        lastConnectedDeviceType = 0;
        lastConnectedDeviceModel = DeviceModel.NONE;
        lastConnectedUserProfile = null;
    }

    /**
     * Resets only the pending-attempt fields. lastConnected* stays as it is.
     */
    private void clearTryConnect() {
        tryConnectAddress = "";
        tryConnectDeviceType = 0;
        tryConnectDeviceModel = DeviceModel.NONE;
        tryConnectUserProfile = null;
    }

    /**
     * Translates the library's connection callbacks into state changes and Flutter events.
     * Incoming raw bytes go to the protocol parser that matches the device type.
     */
    private void setUpConnectListener() {
        iConnectListener = new IConnectListener() {

            @Override
            public void onConnectState(int connectionState) {
                // The branches below react to transitions, not to single states, so lastState is
                // updated on every event, including events that trigger nothing.
                int previousState = lastState;
                lastState = connectionState;

                // Device has been connected
                if (connectionState == 3
                        && previousState == 2
                        && !lastConnectedAddress.isEmpty()
                        && lastConnectedDeviceType != 0
                        && lastConnectedDeviceModel != DeviceModel.NONE
                        && lastConnectedUserProfile != null
                ) {
                    // A 2→3 transition starts the post-connect setup only when onConnectDevice has
                    // already filled every lastConnected* field, the profile included. Otherwise
                    // the connection is left without setup or a deviceConnected event.
                    stopConnectionChecker();
                    updateConnectedDevice(
                            new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress),
                            lastConnectedDeviceModel,
                            lastConnectedUserProfile
                    );
                }

                // State 4 after 3 is a drop from an established link: the alarm is stopped and
                // deviceDisconnected is sent. State 4 after 2 is a failed attempt and is reported
                // as deviceConnectionFailed. Either branch needs its field group still filled,
                // which is how deliberate disconnects that cleared the fields stay quiet.
                if (connectionState == 4) {
                    if (previousState == 3) {
                        if (!lastConnectedAddress.isEmpty() && lastConnectedDeviceModel != DeviceModel.NONE) {
                            stopConnectionChecker();
                            ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress);
                            clearLastConnected();
                            deviceManager.stopAlarm();
                            // Send to Flutter
                            deviceManager.runFlutterEventHandler("deviceDisconnected", connectedDevice.toJsonString());
                        }
                    } else if (previousState == 2 && !tryConnectAddress.isEmpty() && tryConnectDeviceModel != DeviceModel.NONE) {
                        stopConnectionChecker();
                        ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);
                        clearTryConnect();
                        deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                    }
                }
            }

            @Override
            public void onConnectDevice(BluetoothDevice device) {
                // Acts only while an attempt is pending. The device type is read from the library
                // rather than from the model mapping. The tryConnect* fields are cleared so that
                // the failure paths can no longer report this attempt.
                if (operateManager.kct != null && tryConnectDeviceModel != DeviceModel.NONE) {
                    tryConnectAddress = "";
                    tryConnectDeviceType = 0;
                    operateManager.kct.scanDevice(false);

                    lastConnectedAddress = device.getAddress();
                    lastConnectedDeviceType = operateManager.kct.getDeviceType();
                    lastConnectedDeviceModel = tryConnectDeviceModel;
                    lastConnectedUserProfile = UserProfile.fromUserProfile(tryConnectUserProfile);

                    tryConnectDeviceModel = DeviceModel.NONE;
                    tryConnectUserProfile = null;
                }
            }

            // When a scan result matches both the pending address and the pending device type, the
            // library connects to it.
            @Override
            public void onScanDevice(BluetoothLeDevice device) {
                String deviceAddress = device.getAddress();
                int deviceType = device.getDeviceType();

                if (operateManager.kct != null
                        && deviceAddress.equals(tryConnectAddress)
                        && deviceType == tryConnectDeviceType
                ) {
                    operateManager.kct.scanDevice(false);
                    operateManager.kct.connect(device.getDevice(), device.getDeviceType());
                }
            }

            // The library's current device type picks the parser: 2 uses the MTK parser, and any
            // other value uses the BLE parser, which also needs a Context. Both parsers deliver
            // their results to iReceiveCallback.
            @Override
            public void onCommand_d2a(byte[] bytes) {
                if (bytes != null && operateManager.kct != null && iReceiveCallback != null) {
                    int deviceType = operateManager.kct.getDeviceType();
                    if (deviceType == 2) {
                        KCTBluetoothCommand.getInstance()
                                .d2a_MTK_command(bytes, iReceiveCallback);
                    } else {
                        if (operateManager.context != null) {
                            KCTBluetoothCommand.getInstance()
                                    .d2a_command_Parse(operateManager.context, bytes, iReceiveCallback);
                        }
                    }
                }
            }

        };
    }

    /**
     * Dispatches each parsed reply. A registered handler for the type takes precedence, and the
     * method then returns, skipping the switch. Only unregistered types reach the switch of
     * unsolicited device events. Failed replies go only to a registered handler. Without one, they
     * are just logged.
     */
    private void setUpReceiveCallback() {
        iReceiveCallback = (type, isSuccess, commandResult) -> {
            if (operateManager.kct == null || resultCallbacks == null) {
                LogHelper.d("UNKNOWN MESSAGE: " + type);
                return;
            }

            IDeviceOperation deviceOperation = getResultCallback(type);

            if (isSuccess) {
                LogHelper.d("Response OK: " + type);
                if (deviceOperation != null) {
                    // Bit 2 of the remove status removes the callback after a successful response
                    if ((deviceOperation.getRemoveOperationStatus() & 2) == 2) {
                        clearResultCallback(type);
                    }
                    deviceOperation.onSuccess(type, commandResult);
                    return;
                }
                switch (type) {
                    // battery power
                    case 65:
                        if (commandResult != null && commandResult.length >= 1) {
                            // The battery level is clamped to 0..100, so 105 is reported as 100
                            // and −3 as 0.
                            int mProgress = (int) commandResult[0];
                            mProgress = Math.max(0, Math.min(mProgress, 100));
                            // Send to Flutter
                            deviceManager.runFlutterEventHandler("batteryStatusResponse", mProgress);
                        }
                        break;
                    // MTK firmware version and battery
                    case 0:
                        // Type 0 is handled only for MTK devices. The firmware version is sent
                        // only when it is non-empty. A battery string that fails to parse is
                        // dropped without an event.
                        if (lastConnectedDeviceType == 2) {
                            if (commandResult != null && commandResult.length >= 1 && commandResult[0] instanceof HashMap) {
                                //noinspection unchecked
                                HashMap<String, Object> result = (HashMap<String, Object>) commandResult[0];
                                Object mVersionObj = result.get("version");
                                if (mVersionObj instanceof String) {
                                    String mVersion = (String) mVersionObj;
                                    if (!mVersion.isEmpty()) {
                                        // Send to Flutter
                                        deviceManager.runFlutterEventHandler("firmwareVersionResponse", new FirmwareVersion(mVersion, 0).toJsonString());
                                    }
                                }
                                Object mProgressObj = result.get("battery");
                                if (mProgressObj instanceof String) {
                                    int mProgress = 0;
                                    try {
                                        mProgress = Integer.parseInt((String) mProgressObj);
                                        mProgress = Math.max(0, Math.min(mProgress, 100));
                                        // Send to Flutter
                                        deviceManager.runFlutterEventHandler("batteryStatusResponse", mProgress);
                                    } catch (Exception e) {
                                        // Failed to parse Int
                                        return;
                                    }
                                }
                            }
                        }
                        break;
                    // MTK find phone
                    case 40:
                        if (lastConnectedDeviceType == 2) {
                            if (commandResult != null && commandResult.length >= 2) {
                                if (commandResult[0] instanceof String && commandResult[1] instanceof String) {
                                    String editType = (String) commandResult[0];
                                    String setMethod = (String) commandResult[1];
                                    // Only REQ messages act: "0" stops the alarm, and "1" starts
                                    // it and sends phoneFind. Other values are ignored.
                                    if (editType.equals("REQ")) {
                                        // Set Method REQ
                                        switch (setMethod) {
                                            case "0":
                                                // alarm off
                                                deviceManager.stopAlarm();
                                                break;

                                            case "1":
                                                // alarm on
                                                deviceManager.startAlarm(true);
                                                // Send to Flutter
                                                deviceManager.runFlutterEventHandler("phoneFind", null);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    // MTK selfie
                    case 22:
                        if (lastConnectedDeviceType == 2) {
                            if (commandResult != null && commandResult.length >= 2 && commandResult[0] instanceof String && commandResult[1] instanceof String) {
                                String useCamera = (String) commandResult[0];
                                String photographResult = (String) commandResult[1];
                                //  0 -> stop
                                //  1 -> ready
                                //  2 -> take a photo
                                // -1 -> none
                                int selfie = -1;

                                // Only REQ messages are mapped. An unknown value leaves selfie at
                                // −1, so no event is sent.
                                if (useCamera.equals("REQ")) {
                                    switch (photographResult) {
                                        case "0":
                                            selfie = 0;
                                            break;

                                        case "1":
                                            selfie = 1;
                                            break;

                                        case "2":
                                            selfie = 2;
                                            break;
                                    }

                                    switch (selfie) {
                                        case 0:
                                            // Send to Flutter
                                            deviceManager.runFlutterEventHandler("selfieBraceletStop", null);
                                            break;

                                        case 1:
                                            // Send to Flutter
                                            deviceManager.runFlutterEventHandler("selfieBraceletReady", null);
                                            break;

                                        case 2:
                                            // Send to Flutter
                                            deviceManager.runFlutterEventHandler("selfieTakePhoto", null);
                                            break;
                                    }
                                }
                            }
                        }
                        break;
                    // find phone
                    case 81:
                        // Unlike the MTK find-phone case, this one checks neither the device type
                        // nor the payload, and passes false to startAlarm.
                        deviceManager.startAlarm(false);
                        // Send to Flutter
                        deviceManager.runFlutterEventHandler("phoneFind", null);
                        break;
                    // answer incoming call
                    case 17629696:
                        CallReceiver.answerRingingCall(operateManager.context);
                        break;

                    // BLE blood oxygen measurement
                    case -78:
                        // Only BLE devices and positive readings are used. When isClientConnected
                        // is true, the reading is sent at once as measurementSynchronized.
                        // Otherwise it is appended to the cache entry for lastConnectedAddress,
                        // and synchronize merges it later.
                        if (lastConnectedDeviceType == 1 && commandResult != null && commandResult.length >= 1 && commandResult[0] instanceof Integer) {
                            SyncData tempBufferData = null;
                            int bloodOxygen = (int) commandResult[0];
                            if (bloodOxygen > 0) {
                                boolean connectedDevicesQueueEmpty = deviceManager.isClientConnected();
                                if (connectedDevicesQueueEmpty) {
                                    tempBufferData = new SyncData();
                                } else if (syncDataCache != null) {
                                    tempBufferData = syncDataCache.getCache(lastConnectedAddress);
                                }

                                if (tempBufferData != null) {
                                    tempBufferData.addBloodOxygenData(SyncBloodOxygenData.of(
                                            LocalDateTime.now(),
                                            bloodOxygen,
                                            true
                                    ));
                                }
                                if (connectedDevicesQueueEmpty) {
                                    ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress);
                                    try {
                                        // Reached only when isClientConnected was true, in which
                                        // case tempBufferData was just created. A JSONException
                                        // leaves the payload without data.
                                        connectedDevice.setData(tempBufferData.toJson());
                                    } catch (JSONException e) {
                                    }

                                    LogHelper.d("kctCommand JSON length=" + connectedDevice.toJsonString().length());

                                    // Send to Flutter
                                    deviceManager.runFlutterEventHandler("measurementSynchronized", connectedDevice.toJsonString());
                                }
                            }

                        }
                        break;
                    // BLE blood pressure measurement
                    case -79:
                        // Both pressures must be positive. After that, the same routing applies as
                        // for blood oxygen: sent immediately while isClientConnected is true,
                        // otherwise cached for the next synchronize.
                        if (lastConnectedDeviceType == 1 && commandResult != null && commandResult.length >= 2 && commandResult[0] instanceof Integer && commandResult[1] instanceof Integer) {
                            SyncData tempBufferData = null;
                            int systolicPressure = (int) commandResult[0], diastolicPressure = (int) commandResult[1];

                            if (systolicPressure > 0 && diastolicPressure > 0) {
                                boolean connectedDevicesQueueEmpty = deviceManager.isClientConnected();
                                if (connectedDevicesQueueEmpty) {
                                    tempBufferData = new SyncData();
                                } else if (syncDataCache != null) {
                                    tempBufferData = syncDataCache.getCache(lastConnectedAddress);
                                }

                                if (tempBufferData != null) {
                                    tempBufferData.addBloodPressureData(SyncBloodPressureData.of(
                                            LocalDateTime.now(),
                                            systolicPressure,
                                            diastolicPressure,
                                            true
                                    ));
                                }
                                if (connectedDevicesQueueEmpty) {
                                    ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress);
                                    try {
                                        connectedDevice.setData(tempBufferData.toJson());
                                    } catch (JSONException e) {
                                    }

                                    LogHelper.d("kctCommand JSON length=" + connectedDevice.toJsonString().length());

                                    // Send to Flutter
                                    deviceManager.runFlutterEventHandler("measurementSynchronized", connectedDevice.toJsonString());
                                }
                            }

                        }
                        break;
                    // take a photo
                    case 71:
                        // Send to Flutter
                        deviceManager.runFlutterEventHandler("selfieTakePhoto", null);
                        break;
                    // stop selfie
                    case 72:
                        // Send to Flutter
                        deviceManager.runFlutterEventHandler("selfieBraceletStop", null);
                        break;
                    // BLE real-time data
                    case -84:
                        // Runs only when no -84 handler is registered, that is, outside the
                        // real-data step of synchronize. Here the distance (value × 1000) is
                        // passed on without rounding, so 2.3456 goes out as 2345.6.
                        if (lastConnectedDeviceType == 1) {
                            // received real data
                            if (commandResult != null && commandResult.length >= 3 && commandResult[0] instanceof Integer && commandResult[1] instanceof Float && commandResult[2] instanceof Float) {
                                int steps = (int) commandResult[0];
                                double calories = (float) commandResult[1];
                                double distance = ((float) commandResult[2]) * 1000.0f;

                                if (steps >= 0 && distance >= 0.0 && calories >= 0.0) {
                                    SyncRealData realData = new SyncRealData(lastConnectedAddress, lastConnectedDeviceModel);
                                    realData.setData(steps, distance, calories);
                                    // Send to Flutter
                                    deviceManager.runFlutterEventHandler("realTimeData", realData.toJsonString());
                                }
                            }

                        }
                        break;
                }
            } else {
                LogHelper.d("Response FAIL: " + type);
                if (deviceOperation != null) {
                    // Bit 4 of the remove status removes the callback after a failed response
                    if ((deviceOperation.getRemoveOperationStatus() & 4) == 4) {
                        clearResultCallback(type);
                    }
                    deviceOperation.onError(type);
                }
            }
        };
    }

    /**
     * Models other than the two listed map to 0. With type 0, no command packer branch is taken,
     * and the post-connect setup and synchronization fail.
     */
    private int deviceModelToKctDeviceType(DeviceModel deviceModel) {
        if (deviceModel == DeviceModel.COOLFIT) {
            return 1;
        } else if (deviceModel == DeviceModel.PRIME_PLATINUM) {
            return 2;
        }
        return 0;
    }

    /**
     * Returns an empty string, so this class supplies no default device name.
     */
    @Override
    public String getDefaultDeviceName() {
        return "";
    }
}
