/*
 * Connects one Bluetooth LE wearable through the shared BLE client, subscribes to its indications,
 * joins the incoming fragments into whole frames and hands them to DataParser, whose listeners
 * call back into this class. Every command goes out through write(); before sending, a task
 * registers an IDeviceOperation with setResultCallback under an HLifeOperation key. The reply then
 * comes back either as the write acknowledgement (writeResponse) or as a parsed answer
 * (dataResponse, requestResponse), and both are resolved through resultCallbacks. Multi-step flows
 * (setup after connecting, profile update, full and sport-only sync) are queues of
 * SynchronizedTasks that run on a SynchronizedExecutor thread and report progress and results to
 * Flutter as named events through DeviceManager. initialize() must succeed before connect(), and
 * write() sends nothing until a connection has set serviceUUID and lastConnectedAddress.
 */
package sk.evdaro.carneo.Managers.Device;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_DEVICE_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

import android.util.SparseArray;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.BluetoothContext;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.zhuoting.health.MyApplication;
import com.zhuoting.health.bean.BloodInfo;
import com.zhuoting.health.bean.ClockInfo;
import com.zhuoting.health.bean.HeartInfo;
import com.zhuoting.health.bean.SleepInfo;
import com.zhuoting.health.bean.SportInfo;
import com.zhuoting.health.notify.IDataResponse;
import com.zhuoting.health.notify.IErrorCommand;
import com.zhuoting.health.notify.IRequestResponse;
import com.zhuoting.health.parser.DataParser;
import com.zhuoting.health.parser.IOperation;
import com.zhuoting.health.util.Tools;
import com.zhuoting.health.util.TransUtils;
import com.zhuoting.health.write.ProtocolWriter;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Data.SyncBloodPressureData;
import sk.evdaro.carneo.Managers.Data.SyncCalorieData;
import sk.evdaro.carneo.Managers.Data.SyncData;
import sk.evdaro.carneo.Managers.Data.SyncHeartRateData;
import sk.evdaro.carneo.Managers.Data.SyncSleepData;
import sk.evdaro.carneo.Managers.Data.SyncStepData;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Model.ConnectedDevice;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Managers.Types.WaveData;
import sk.evdaro.carneo.Managers.Types.WaveDataType;
import sk.evdaro.carneo.Managers.Types.WearingHabit;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeClientManager;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeConnectState;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeOperation;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeSkinColor;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeTargetSettings;
import sk.evdaro.carneo.Phone.Receivers.CallReceiver;
import sk.evdaro.carneo.Utils.BluetoothUtils;

public class HLifeDevice extends Device {
    /**
     * Shared formatter for "yyyy-MM-dd HH:mm:ss" text, pinned to the US locale so digits and
     * separators do not change with the phone's locale setting.
     */
    public static DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Holds the most recently constructed instance, set in the constructor; getInstance() returns
     * null until the first construction.
     */
    private static HLifeDevice instance = null;

    /**
     * Appended to the inherited exactDeviceNames list by initialize(), together with the
     * particular names below.
     */
    private final String[] _exactDeviceNames = new String[] { "carneo h", "" };
    private final String[] _particularDeviceNames = new String[] { "carneo h " };

    private final String defaultDeviceName = "H-Life";

    /**
     * Buffer for joining indications: dataByte collects the fragments of the frame in progress,
     * and dataLength is that frame's declared total length. A dataLength of 0 means the next
     * fragment starts a new frame.
     */
    private byte[] dataByte;
    private int dataLength = 0;

    /**
     * ECG scaling: each raw sample is multiplied by the current multiplier and clamped to the
     * range [-400, 400]. A sample already equal to either bound is passed through unscaled.
     */
    private static final double ecgValueMultiplier = 4.0;
    private static final double ecgMinValue = -400.0;
    private static final double ecgMaxValue = 400.0;

    /**
     * One flag per history type, set the first time processHistoricalSyncData sees a batch of that
     * type. synchronize() resets all four and synchronizeSport() resets only the sport flag. The
     * sync tasks read them to skip a request, to decide when to finish and to judge a timeout.
     */
    private final AtomicBoolean processedSportData = new AtomicBoolean(false);
    private final AtomicBoolean processedSleepData = new AtomicBoolean(false);
    private final AtomicBoolean processedHeartRateData = new AtomicBoolean(false);
    private final AtomicBoolean processedBloodPressureData = new AtomicBoolean(false);

    /**
     * Gates connect() and deinitialize(). It is set once resultCallbacks exists, even if no client
     * was available to register listeners on.
     */
    private boolean initialized = false;
    /**
     * UUID of the protocol service found by setGattProfile; write() refuses to send while it is
     * null.
     */
    private UUID serviceUUID;
    /**
     * Pending result callbacks keyed by HLifeOperation.toInteger(). There is one slot per
     * operation, so registering the same operation again replaces the earlier callback. The map is
     * null before initialize() and after deinitialize().
     */
    private SparseArray<IDeviceOperation> resultCallbacks = null;
    /**
     * The operation last registered through setResultCallback. writeResponse uses it to decide
     * which callback receives the next write acknowledgement, then resets it to NONE.
     */
    private HLifeOperation lastDeviceOperation = HLifeOperation.NONE;
    private String deviceVersion = "";
    /**
     * Connection state machine: connect() sets CONNECTING and bleConnectResponse moves CONNECTING
     * to CONNECTED. A disconnect status or stopConnection sets DISCONNECTED. The previous value
     * decides which Flutter event a disconnect produces.
     */
    private HLifeConnectState lastState = HLifeConnectState.DISCONNECTED;
    /**
     * Address and profile of the established session. The address is the target of every write and
     * is cleared by clearLastConnected().
     */
    private String lastConnectedAddress = "";
    private UserProfile lastConnectedUserProfile = null;
    /**
     * Current ECG multiplier: it starts at 4.0, is lowered in steps of 0.25 by onElectrocardiogram
     * and is restored to 4.0 whenever the session is cleared.
     */
    private double lastEcgValueMultiplier = ecgValueMultiplier;
    /**
     * Target of a connection attempt that is still pending, kept from connect() until the connect
     * response, the disconnect status or stopConnection consumes it.
     */
    private String tryConnectAddress = "";
    private UserProfile tryConnectUserProfile = null;


    /** Gets the instance of this class */
    public static HLifeDevice getInstance() {
        return instance;
    }

    /**
     * Registers itself as the static instance and assigns the inherited stopConnection action,
     * which cancels a pending connection attempt and reports it to Flutter as failed.
     */
    public HLifeDevice(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.HLIFE);
        instance = this;
        stopConnection = () -> {
            // The event object is built from tryConnectAddress first, because disconnect(true)
            // below calls clearTryConnect(); built later, the failure event would carry an empty
            // address.
            ConnectedDevice connectedDevice = new ConnectedDevice(DeviceModel.HLIFE, tryConnectAddress);
            BluetoothClient mBluetoothClient = HLifeClientManager.getClient();
            // The client is only told to drop a pending address. With no pending address the
            // failure event is still sent, with an empty address.
            if (mBluetoothClient != null && !tryConnectAddress.isEmpty()) {
                mBluetoothClient.unregisterConnectStatusListener(tryConnectAddress, connectStatusListener);
                mBluetoothClient.disconnect(tryConnectAddress);
            }
            lastState = HLifeConnectState.DISCONNECTED;
            // disconnect(true) also clears the try-connect and last-connected fields, and it only
            // runs once initialize() has succeeded.
            if (initialized) {
                disconnect(true);
            }
            deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
        };
    }

    @Override
    public boolean initialize() {
        if (MyApplication.getInstance() == null) {
            new MyApplication().onCreate();
            BluetoothContext.set(operateManager.context);
        }
        if (MyApplication.getInstance() != null) {
            LogHelper.d("H-Life - initHeart result: " + MyApplication.getInstance().initHeart(250));
            if (!this.initialized) {
                BluetoothClient mBluetoothClient = HLifeClientManager.getClient();
                if (mBluetoothClient != null) {
                    mBluetoothClient.registerBluetoothStateListener(this.bluetoothStateListener);
                    // Connects the parser returned by DataParser.newInstance() to this class.
                    // Parsed data goes to dataResponse, setting acknowledgements go to
                    // requestResponse and protocol errors go to errorCommand, while writeOperation
                    // lets the parser send its own follow-up frames.
                    DataParser.newInstance().setDataResponseListener(this.dataResponse);
                    DataParser.newInstance().setRequestResponseListener(this.requestResponse);
                    DataParser.newInstance().setErrorCommandListener(this.errorCommand);
                    DataParser.newInstance().setOperation(this.writeOperation);
                }
                // The callback map is created and initialized is set even when the client was
                // null, so a true result does not prove that listeners were registered.
                this.resultCallbacks = new SparseArray<>();
                this.initialized = true;
            }
        }
        if (_exactDeviceNames.length > 0) {
            exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
        }
        if (_particularDeviceNames.length > 0) {
            particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));
        }
        LogHelper.d("Initialized H-Life.");
        return this.initialized;
    }

    @Override
    public void deinitialize() {
        if (this.initialized) {
            BluetoothClient mBluetoothClient = HLifeClientManager.getClient();
            if (mBluetoothClient != null) {
                mBluetoothClient.unregisterBluetoothStateListener(this.bluetoothStateListener);
                DataParser.newInstance().setDataResponseListener(null);
                DataParser.newInstance().setRequestResponseListener(null);
                DataParser.newInstance().setErrorCommandListener(null);
                DataParser.newInstance().setOperation(null);
            }
            this.resultCallbacks.clear();
            this.resultCallbacks = null;
            this.initialized = false;
        }
        LogHelper.d("Deinitialized H-Life.");
    }

    @Override
    public void connect(String macAddress, UserProfile userProfile, MethodChannel.Result flutterResult) {
        if (!this.initialized) {
            flutterResult.success(false);
            return;
        }
        BluetoothContext.set(operateManager.context);
        BluetoothClient mBluetoothClient = HLifeClientManager.getClient();
        this.clearTryConnect();
        this.clearLastConnected();
        if (mBluetoothClient != null) {
            //To check whether this device is already connected.
            if (operateManager.bluetoothClient.getConnectStatus(macAddress) == STATUS_DEVICE_CONNECTED) {
                //if this device already connected.
                mBluetoothClient.unregisterConnectStatusListener(macAddress, connectStatusListener);
                mBluetoothClient.disconnect(macAddress);

                ConnectedDevice connectedDevice = new ConnectedDevice(DeviceModel.HLIFE, macAddress);
                this.deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                flutterResult.success(true);
                return;
            }
            // The connection checker is started before the attempt. It is stopped by
            // bleConnectResponse on success or by connectStatusListener on a disconnect status;
            // stopConnection handles an attempt that never resolves.
            this.startConnectionChecker();
            this.tryConnectAddress = macAddress;
            this.tryConnectUserProfile = userProfile;
            // Unregistering first keeps the same listener from being registered twice for this
            // address when connect() is called again.
            mBluetoothClient.unregisterConnectStatusListener(macAddress, connectStatusListener);
            mBluetoothClient.connect(macAddress, this.bleConnectResponse);
            mBluetoothClient.registerConnectStatusListener(macAddress, this.connectStatusListener);
            // bleConnectResponse acts only while the state is CONNECTING, so this assignment is
            // what lets the later success response be accepted.
            this.lastState = HLifeConnectState.CONNECTING;
            flutterResult.success(true);
            return;
        }
        flutterResult.success(false);
    }

    /**
     * Public form that passes an empty address, which makes the private overload use the current
     * session address.
     */
    public void disconnect(boolean fullDisconnect) {
        disconnect(fullDisconnect, "");
    }

    /**
     * Sends the app-exit command when a link is believed up, and tears down local session state
     * when the link is not up or a full disconnect is asked for. For example, disconnect(false) on
     * a live session only sends app-exit and keeps the address, while disconnect(true) also
     * unregisters the status listener and clears the session. The client's disconnect() is never
     * called here.
     */
    private void disconnect(boolean fullDisconnect, String macAddress) {
        BluetoothClient mBluetoothClient = HLifeClientManager.getClient();
        // This is computed before macAddress is replaced. An explicit address always counts as
        // connected, and an empty one falls back to asking the client about lastConnectedAddress.
        boolean connected = macAddress.isEmpty() && !this.isConnected() ? false : true;
        this.clearTryConnect();
        if (macAddress.isEmpty()) {
            macAddress = lastConnectedAddress;
        }
        if (connected) {
            // write() always targets lastConnectedAddress, whatever address was passed in, so the
            // exit command goes to the current session.
            this.write(ProtocolWriter.writeForAppExit());
        }
        if (!connected || fullDisconnect) {
            if (mBluetoothClient != null && !macAddress.isEmpty()) {
                mBluetoothClient.unregisterConnectStatusListener(macAddress, this.connectStatusListener);
            }
            this.clearLastConnected();
        }
    }

    /**
     * Walks the discovered services to find the protocol service, stores its UUID for write(), and
     * calls openid on the matching characteristics of that service so that their indications reach
     * bleNotifyResponse.
     */
    private void setGattProfile(BleGattProfile profile, String macAddress) {
        for (BleGattService service: profile.getServices()) {
            if ("".equalsIgnoreCase(service.getUUID().toString())) {
                this.serviceUUID = service.getUUID();
                for (BleGattCharacter character: service.getCharacters()) {
                    if (character.getUuid().toString().equalsIgnoreCase("")) {
                        openid(this.serviceUUID, character.getUuid(), macAddress);
                    } else if (character.getUuid().toString().equalsIgnoreCase("")) {
                        openid(this.serviceUUID, character.getUuid(), macAddress);
                    }
                }
            }
        }
    }

    /**
     * Asks the client to enable indications on one characteristic, with bleNotifyResponse as the
     * receiver; nothing happens when no client is available.
     */
    private void openid(UUID serviceUUID, UUID characterUUID, String macAddress) {
        BluetoothClient mBluetoothClient = HLifeClientManager.getClient();
        if (mBluetoothClient != null) {
            mBluetoothClient.indicate(macAddress, serviceUUID, characterUUID, bleNotifyResponse);
        }
    }

    /**
     * Joins indication fragments into complete frames before parsing, because one frame can arrive
     * split over several indications.
     */
    private final BleNotifyResponse bleNotifyResponse = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            if (value == null) {
                return;
            }
            // A new frame starts here. Its first fragment must hold at least 4 bytes, since bytes
            // 2 and 3 carry the frame length; shorter fragments are dropped and the buffer stays
            // idle.
            if (dataLength == 0) {
                if (value.length < 4) {
                    return;
                }
                // The two length bytes are placed into a four-byte array in the order value[3],
                // value[2] for TransUtils.Bytes2Dec. For example, value[2]=0x14 and value[3]=0x00
                // give the array {0, 0, 0x00, 0x14}.
                byte[] dataLenByte = {0, 0, value[3], value[2]};
                dataLength = TransUtils.Bytes2Dec(dataLenByte);
                dataByte = value;
            } else {
                // Later fragments are appended to the buffer until the declared length is reached.
                dataByte = Tools.byteMerger(dataByte, value);
            }
            // The declared length is compared with the whole buffer, header included. An exact
            // match sends the frame to the parser and makes the next fragment start a new frame.
            // Going past the length discards everything, and falling short waits for more
            // fragments.
            if (dataLength == dataByte.length) {
                DataParser.newInstance().parseData(dataByte);
                dataLength = 0;
            } else if (dataLength < dataByte.length) {
                dataLength = 0;
                dataByte = null;
            }
        }

        @Override
        public void onResponse(int code) {
        }
    };

    /**
     * Same profile tasks with progress reporting turned off: the null names and a counterMax of 0
     * make every progress condition false.
     */
    private void appendProfileExecutorTask(SynchronizedExecutor executor, UserProfile user) {
        appendProfileExecutorTask(executor, user, null, null, null, 0, 0);
    }

    /**
     * Appends seven tasks to the executor: user info, wearing hand, skin colour and four targets.
     * Each task registers its callback, writes one command and finishes when the device
     * acknowledges. When reporting is on, the tasks report steps counterStart+1 to counterStart+7
     * over counterMax. A null user appends nothing.
     */
    private void appendProfileExecutorTask(SynchronizedExecutor executor, UserProfile user, ConnectedDevice connectedDevice, String progressParamName, String progressMessage, int counterStart, int counterMax) {
        if (user == null) {
            return;
        }

        // Worked example from updateConnectedDevice: counterStart 6 and counterMax 13 give 7/13,
        // 8/13 and 9/13 for the first three tasks and 10/13 to 13/13 for the targets, ending at
        // 1.0.
        int profileCounter = counterStart + 1;
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                // Keeps the task itself so the anonymous callback can finish or fail it; inside
                // the callback, this refers to the callback.
                SynchronizedCallable callable = this;
                // The callback is registered before write() so that a fast reply already finds it.
                // setResultCallback also sets lastDeviceOperation, which writeResponse reads.
                setResultCallback(HLifeOperation.SET_USER_PROFILE, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int type, Object... objects) {
                        LogHelper.d("SET_USER_PROFILE On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                        if (connectedDevice != null && progressParamName != null && progressMessage != null && counterMax > 0) {
                            connectedDevice.setDoubleData(progressParamName, (double)profileCounter / counterMax);
                            deviceManager.runFlutterEventHandler(progressMessage, connectedDevice.toJsonString());
                        }
                        // Completion is signalled from the callback; call() below returns false
                        // and leaves finishing to this callback.
                        callable.setFinished();
                    }

                    @Override
                    public void onError(int type) {
                        LogHelper.d("SET_USER_PROFILE On error, type: " + type + ", operationId: " + this.getOperationId());
                        callable.setError();
                    }
                });

                // Any gender other than MALE is sent as 1. The (byte) cast keeps only the low 8
                // bits of the age, so an age of 130 would be sent as -126.
                int gender = user.gender == Gender.MALE ? 0 : 1;
                int age = (byte)user.getAge();
                // Height is sent unchanged and weight is rounded to the nearest whole number, so
                // 72.5 becomes 73 and 72.4 becomes 72.
                write(ProtocolWriter.writeForUserInfoSetting(
                        user.height,
                        (int)Math.round(user.weight),
                        (byte)gender,
                        (byte)age));
                return false;
            }
        }, 2000, true));

        int handCounter = profileCounter + 1;
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                SynchronizedCallable callable = this;
                setResultCallback(HLifeOperation.SET_USER_HAND, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int type, Object... objects) {
                        LogHelper.d("SET_USER_HAND On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                        if (connectedDevice != null && progressParamName != null && progressMessage != null && counterMax > 0) {
                            connectedDevice.setDoubleData(progressParamName, (double)handCounter / counterMax);
                            deviceManager.runFlutterEventHandler(progressMessage, connectedDevice.toJsonString());
                        }
                        callable.setFinished();
                    }

                    @Override
                    public void onError(int type) {
                        LogHelper.d("SET_USER_HAND On error, type: " + type + ", operationId: " + this.getOperationId());
                        callable.setError();
                    }
                });

                // Only LEFT_HAND is sent as 0; every other wearing habit is sent as 1.
                int habit = user.wearingHabit == WearingHabit.LEFT_HAND ? 0 : 1;
                write(ProtocolWriter.writeForLeftOrRightHand((byte)habit));
                return false;
            }
        }, 2000, true));

        int skinCounter = handCounter + 1;
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                SynchronizedCallable callable = this;
                setResultCallback(HLifeOperation.SET_SKIN_COLOR, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int type, Object... objects) {
                        LogHelper.d("SET_SKIN_COLOR On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                        if (connectedDevice != null && progressParamName != null && progressMessage != null && counterMax > 0) {
                            connectedDevice.setDoubleData(progressParamName, (double)skinCounter / counterMax);
                            deviceManager.runFlutterEventHandler(progressMessage, connectedDevice.toJsonString());
                        }
                        callable.setFinished();
                    }

                    @Override
                    public void onError(int type) {
                        LogHelper.d("SET_SKIN_COLOR On error, type: " + type + ", operationId: " + this.getOperationId());
                        callable.setError();
                    }
                });

                // The profile's skin colour is converted to the device's byte code through
                // HLifeSkinColor.
                byte skinColor = HLifeSkinColor.fromSkinColor(user.skinColor).toByte();
                write(ProtocolWriter.setSkinColor(skinColor));
                return false;
            }
        }, 2000, true));

        // One entry per target kind, types 0 to 3. The sleep entry passes a target of 0, the sleep
        // target cast to a byte and a zero byte. setCustomValue stores each entry's progress step
        // (skinCounter+1 to +4), which the callback reads back as t.custom.
        HLifeTargetSettings[] tasks = new HLifeTargetSettings[]
            {
                new HLifeTargetSettings((byte)0, user.stepTarget).setCustomValue(skinCounter + 1),
                new HLifeTargetSettings((byte)1, user.calorieTarget).setCustomValue(skinCounter + 2),
                new HLifeTargetSettings((byte)2, user.distanceTarget).setCustomValue(skinCounter + 3),
                new HLifeTargetSettings((byte)3, 0, (byte)user.sleepTarget, (byte)0).setCustomValue(skinCounter + 4)
            };
        for (HLifeTargetSettings t : tasks) {
            // All four target tasks share the SET_TARGET slot, so each task's registration
            // replaces the callback of the task before it.
            executor.add(new SynchronizedTask(new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    SynchronizedCallable callable = this;
                    setResultCallback(HLifeOperation.SET_TARGET, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int type, Object... objects) {
                            LogHelper.d("SET_TARGET On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                            if (connectedDevice != null && progressParamName != null && progressMessage != null && counterMax > 0) {
                                // Progress comes from the entry's stored step rather than a shared
                                // counter, so each target task reports its own fixed position.
                                connectedDevice.setDoubleData(progressParamName, (double)t.custom / counterMax);
                                deviceManager.runFlutterEventHandler(progressMessage, connectedDevice.toJsonString());
                            }
                            callable.setFinished();
                        }

                        @Override
                        public void onError(int type) {
                            LogHelper.d("SET_TARGET On error, type: " + type + ", operationId: " + this.getOperationId());
                            callable.setError();
                        }
                    });

                    write(ProtocolWriter.writeForTargetSetting(
                            t.type,
                            t.target,
                            t.sleepHour,
                            t.sleepMinute));
                    return false;
                }
            }, 2000, true));
        }
    }

    /**
     * Setup after a successful connect: reads base info, then sets language, units and time, and
     * finally writes the stored profile. Progress starts at 2/counterMax and counterMax is 13 with
     * a profile or 6 without one. For example, without a profile the steps are 2/6, then 3/6 to
     * 6/6, and with a profile the time step is 6/13 and the profile tasks continue to 13/13.
     */
    private void updateConnectedDevice(ConnectedDevice connectedDevice, UserProfile userProfile) {
        SynchronizedExecutor executor = new SynchronizedExecutor();
        int counter = 2;
        int counterMax = (userProfile != null ? 7 : 0) + 6;

        // Uses the cached Bluetooth name for the address, so the event can carry a name without
        // asking the device.
        connectedDevice.setBluetoothName(BluetoothUtils.getCachedBluetoothDeviceName(this.deviceManager, connectedDevice.getMacAddress()));
        connectedDevice.setDoubleData("progress", (double)counter / counterMax);
        this.deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

        // Get base info
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                SynchronizedCallable callable = this;
                setResultCallback(HLifeOperation.GET_BASE_INFO, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int type, Object... objects) {
                        LogHelper.d("GET_BASE_INFO On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                        // Fixed offsets from counter: base info reports counter+1, language +2,
                        // units +3 and time +4; the profile tasks continue from counter+4.
                        connectedDevice.setDoubleData("progress", (double)(counter + 1) / counterMax);
                        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                        callable.setFinished();
                    }

                    @Override
                    public void onError(int type) {
                        LogHelper.d("GET_BASE_INFO On error, type: " + type + ", operationId: " + this.getOperationId());
                        callable.setError();
                    }
                });

                write(ProtocolWriter.getBaseInfo());
                return false;
            }
        }, 2000, true));

        // Set language
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                SynchronizedCallable callable = this;
                setResultCallback(HLifeOperation.SET_LANGUAGE, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int type, Object... objects) {
                        LogHelper.d("SET_LANGUAGE On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                        connectedDevice.setDoubleData("progress", (double)(counter + 2) / counterMax);
                        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                        callable.setFinished();
                    }

                    @Override
                    public void onError(int type) {
                        LogHelper.d("SET_LANGUAGE On error, type: " + type + ", operationId: " + this.getOperationId());
                        callable.setError();
                    }
                });

                // The language setting is always written as 0; the user's locale does not affect
                // it.
                write(ProtocolWriter.writeForLauguageSetting((byte)0));
                return false;
            }
        }, 2000, true));

        // Set units
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                SynchronizedCallable callable = this;
                setResultCallback(HLifeOperation.SET_UNITS, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int type, Object... objects) {
                        LogHelper.d("SET_UNITS On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                        connectedDevice.setDoubleData("progress", (double)(counter + 3) / counterMax);
                        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                        callable.setFinished();
                    }

                    @Override
                    public void onError(int type) {
                        LogHelper.d("SET_UNITS On error, type: " + type + ", operationId: " + this.getOperationId());
                        callable.setError();
                    }
                });

                // The first three unit fields are always 0. The fourth is chosen from the current
                // locale code.
                write(ProtocolWriter.writeForSettingUnit((byte)0, (byte)0, (byte)0, deviceManager.getCurrentLocaleCode().equals("") ? (byte)1 : (byte)0));
                return false;
            }
        }, 2000, true));

        // Synchronize time
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                SynchronizedCallable callable = this;
                setResultCallback(HLifeOperation.SYNC_TIME, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int type, Object... objects) {
                        LogHelper.d("SYNC_TIME On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                        connectedDevice.setDoubleData("progress", (double)(counter + 4) / counterMax);
                        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                        callable.setFinished();
                    }

                    @Override
                    public void onError(int type) {
                        LogHelper.d("SYNC_TIME On error, type: " + type + ", operationId: " + this.getOperationId());
                        callable.setError();
                    }
                });

                write(ProtocolWriter.syncTime());
                return false;
            }
        }, 2000, true));

        // Update user profile
        appendProfileExecutorTask(executor, userProfile, connectedDevice, "progress", "deviceConnectProgress", counter + 4, counterMax);

        // Runs when the queue ends. The progress data is cleared so the final event carries only
        // the device fields. On full success the device model is recorded as connected and
        // deviceConnected is raised. On any warning or error the device gets app-exit, the session
        // is cleared and deviceConnectionFailed is raised.
        executor.onFinish = (executor1) -> {
            connectedDevice.setData(null);
            String connectedDeviceJson = connectedDevice.toJsonString();

            if(!executor1.hasWarning() && !executor1.hasError()) {
                LogHelper.d("EXECUTOR SUCCESS");
                deviceManager.setConnectedDeviceModel(operateManager, deviceModel);
                deviceManager.runFlutterEventHandler("deviceConnected", connectedDeviceJson);
            } else {
                LogHelper.d("EXECUTOR ERROR");
                // App-exit must be written before clearLastConnected(): write() needs
                // lastConnectedAddress and would drop the command once it is cleared.
                write(ProtocolWriter.writeForAppExit());
                clearLastConnected();
                deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDeviceJson);
            }
        };

        // The queue runs on its own thread, so the connect response that started it returns at
        // once.
        executor.startInThread();
    }

    @Override
    public void updateUserProfile(UserProfile userProfile, String localeCode, boolean displayIlluminationEnabled, String okResponse, String errorResponse) {
        SynchronizedExecutor executor = new SynchronizedExecutor();
        appendProfileExecutorTask(executor, userProfile);

        // Set units
        if (!localeCode.isEmpty()) {
            executor.add(new SynchronizedTask(new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    SynchronizedCallable callable = this;
                    setResultCallback(HLifeOperation.SET_UNITS, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int type, Object... objects) {
                            LogHelper.d("SET_UNITS On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                            callable.setFinished();
                        }

                        @Override
                        public void onError(int type) {
                            LogHelper.d("SET_UNITS On error, type: " + type + ", operationId: " + this.getOperationId());
                            callable.setError();
                        }
                    });

                    write(ProtocolWriter.writeForSettingUnit((byte)0, (byte)0, (byte)0, localeCode.equals("") ? (byte)1 : (byte)0));
                    return false;
                }
            }, 2000, true));
        }

        executor.onFinish = (executor1) -> {
            if (!executor1.hasWarning() && !executor1.hasError()) {
                deviceManager.runFlutterEventHandler(okResponse, null);
            } else {
                deviceManager.runFlutterEventHandler(errorResponse, null);
            }
        };

        executor.startInThread();
    }

    /**
     * Handles the connect result. Only a success that arrives while still CONNECTING is acted on;
     * failures are reported by connectStatusListener or stopConnection instead. The steps run in
     * order: subscribe and find the service, promote the pending target to the session, then start
     * the setup queue.
     */
    private final BleConnectResponse bleConnectResponse = (code, profile) ->
    {
        if (code == REQUEST_SUCCESS && this.lastState == HLifeConnectState.CONNECTING) {
            // This uses tryConnectAddress because clearTryConnect() a few lines below wipes it.
            this.setGattProfile(profile, this.tryConnectAddress);
            this.lastState = HLifeConnectState.CONNECTED;
            // The version is reset here and filled again by the GET_BASE_INFO reply during setup.
            this.deviceVersion = "";
            // The session address must be set before updateConnectedDevice, because every setup
            // command is written to lastConnectedAddress.
            this.lastConnectedAddress = this.tryConnectAddress;
            this.lastConnectedUserProfile = UserProfile.fromUserProfile(this.tryConnectUserProfile);
            this.clearTryConnect();
            this.stopConnectionChecker();

            // ---------- UPDATE USER PROFILE ----------
            ConnectedDevice connectedDevice = new ConnectedDevice(DeviceModel.HLIFE, this.lastConnectedAddress);
            this.updateConnectedDevice(connectedDevice, this.lastConnectedUserProfile);
        }
    };

    /**
     * Only a disconnect status is acted on. A previous CONNECTED state produces deviceDisconnected
     * for the session address, and a previous CONNECTING state produces deviceConnectionFailed for
     * the pending address. Events use the stored addresses, not the mac argument. If the state was
     * already DISCONNECTED, or the stored address is empty, no event is raised.
     */
    private final BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            if (status == STATUS_DISCONNECTED) {
                stopConnectionChecker();
                HLifeConnectState oldState = lastState;
                lastState = HLifeConnectState.DISCONNECTED;
                deviceVersion = "";
                if (oldState == HLifeConnectState.CONNECTED) {
                    if (!lastConnectedAddress.isEmpty()) {
                        // The event object is built before clearLastConnected() wipes the address
                        // it needs.
                        ConnectedDevice connectedDevice = new ConnectedDevice(DeviceModel.HLIFE, lastConnectedAddress);
                        clearLastConnected();
                        deviceManager.runFlutterEventHandler("deviceDisconnected", connectedDevice.toJsonString());
                    }
                } else if (oldState == HLifeConnectState.CONNECTING) {
                    if (!tryConnectAddress.isEmpty()) {
                        ConnectedDevice connectedDevice = new ConnectedDevice(DeviceModel.HLIFE, tryConnectAddress);
                        clearTryConnect();
                        deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                    }
                }
            }
        }
    };

    /**
     * Registered and unregistered together with the parser listeners; Bluetooth on/off changes are
     * not acted on here.
     */
    private final BluetoothStateListener bluetoothStateListener = new BluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
        }
    };

    /**
     * The parser calls these during history transfer to have follow-up frames sent. Each one
     * builds a frame with Tools.makeSend and sends it through write() without registering
     * anything, so its acknowledgement goes to whatever operation lastDeviceOperation still holds.
     */
    private final IOperation writeOperation = new IOperation() {
        @Override
        public void onDoSynchronizedHistorySport() {
            byte [] codes = Tools.makeSend(new byte[]{});
            write(codes);
        }

        @Override
        public void onDoSynchronizedHistorySleep() {
            byte [] codes = Tools.makeSend(new byte[]{});
            write(codes);
        }

        @Override
        public void onDoSynchronizedHistoryHeartRate() {
            byte [] codes = Tools.makeSend(new byte[]{});
            write(codes);
        }

        @Override
        public void onDoSynchronizedHistoryBloodPressure() {
            byte [] codes = Tools.makeSend(new byte[]{});
            write(codes);
        }

        @Override
        public void onDeleteSport() {
            byte [] codes = Tools.makeSend(new byte[]{});
            write(codes);
        }

        @Override
        public void onDeleteSleep() {
            byte [] codes = Tools.makeSend(new byte[]{});
            write(codes);
        }

        @Override
        public void onDeleteHeartRate() {
            byte [] codes = Tools.makeSend(new byte[]{});
            write(codes);
        }

        @Override
        public void onDeleteBloodPressure() {
            byte [] codes = Tools.makeSend(new byte[]{});
            write(codes);
        }

        @Override
        public void onDoReceiveAllComplete() {
            byte [] codes = Tools.makeSend(new byte[]{});
            write(codes);
        }
    };

    /**
     * A sport record contributes both a step entry and a calorie entry to the sync result.
     */
    private void processHistoricalSportData(SyncData syncData, SportInfo sportInfo) {
        syncData.addStepData(SyncStepData.fromSportInfo(sportInfo));
        syncData.addCalorieData(SyncCalorieData.fromSportInfo(sportInfo));
    }

    private void processHistoricalSleepData(SyncData syncData, SleepInfo sleepInfo) {
        syncData.addSleepData(SyncSleepData.fromSleepInfo(sleepInfo));
    }

    /**
     * Heart-rate records are added with the extra flag set to true, as SyncData.addHeartRateData
     * expects it here.
     */
    private void processHistoricalHeartRateData(SyncData syncData, HeartInfo heartInfo) {
        syncData.addHeartRateData(SyncHeartRateData.fromHeartInfo(heartInfo), true);
    }

    private void processHistoricalBloodPressureData(SyncData syncData, BloodInfo bloodInfo) {
        syncData.addBloodPressureData(SyncBloodPressureData.fromBloodInfo(bloodInfo));
    }

    /**
     * Expects the argument shape built by the dataResponse history handlers: an ArrayList of
     * records followed by the history subtype. A write acknowledgement calls onSuccess with no
     * values and fails this check. The method returns true only the first time a subtype is seen
     * since its flag was reset, so each subtype moves progress once. For example, two sleep
     * batches return true and then false, though both are added to syncData.
     */
    private boolean processHistoricalSyncData(SyncData syncData, Object... objects) {
        // A List that is not an ArrayList, or a missing subtype, makes the method return false
        // without adding anything.
        if (objects == null || objects.length < 2 || !(objects[0] instanceof ArrayList) || !(objects[1] instanceof HLifeOperation)) {
            return false;
        }
        ArrayList list = (ArrayList)objects[0];
        HLifeOperation op = ((HLifeOperation)objects[1]);
        for(int i = 0, l = list.size(); i < l; i++) {
            Object data = list.get(i);
            // The subtype and the record class must both match. Records of any other class are
            // skipped, so a mixed list adds only the matching records.
            if (op == HLifeOperation.GET_SPORT_DATA_HISTORY && data instanceof SportInfo) {
                this.processHistoricalSportData(syncData, (SportInfo)data);
            } else if (op == HLifeOperation.GET_SLEEP_HISTORY && data instanceof SleepInfo) {
                this.processHistoricalSleepData(syncData, (SleepInfo)data);
            } else if (op == HLifeOperation.GET_HEART_RATE_HISTORY && data instanceof HeartInfo) {
                this.processHistoricalHeartRateData(syncData, (HeartInfo)data);
            } else if (op == HLifeOperation.GET_BLOOD_PRESSURE_HISTORY && data instanceof BloodInfo) {
                this.processHistoricalBloodPressureData(syncData, (BloodInfo)data);
            }
        }
        boolean valueChanged = false;
        if (op == HLifeOperation.GET_SPORT_DATA_HISTORY) {
            // getAndSet reports whether the flag was still false and sets it in one step, which
            // keeps progress from moving twice for the same subtype.
            valueChanged = !this.processedSportData.getAndSet(true);
        } else if (op == HLifeOperation.GET_SLEEP_HISTORY) {
            valueChanged = !this.processedSleepData.getAndSet(true);
        } else if (op == HLifeOperation.GET_HEART_RATE_HISTORY) {
            valueChanged = !this.processedHeartRateData.getAndSet(true);
        } else if (op == HLifeOperation.GET_BLOOD_PRESSURE_HISTORY) {
            valueChanged = !this.processedBloodPressureData.getAndSet(true);
        }
        return valueChanged;
    }

    @Override
    public void synchronize(String macAddress, LocalDateTime lastSyncDateTime, boolean isManualSynchronization, UserProfile userProfile) {
        ConnectedDevice connectedDevice = new ConnectedDevice(DeviceModel.HLIFE, macAddress);
        this.deviceManager.runFlutterEventHandler("synchronizing", connectedDevice.toJsonString());

        SyncData syncData = new SyncData();
        SynchronizedExecutor executor = new SynchronizedExecutor();
        AtomicInteger processedHistoryTypesCount = new AtomicInteger(0);
        AtomicBoolean processedAnyData = new AtomicBoolean(false);

        // Without a session the sync fails immediately, with a disconnect=1 marker in the event
        // data and no command sent.
        if (this.lastConnectedAddress.isEmpty() || this.lastState == HLifeConnectState.DISCONNECTED) {
            // ---------- NOT CONNECTED ----------
            HashMap<String, String> data = new HashMap<>();
            data.put("disconnect", "1");
            connectedDevice.setData(new JSONObject(data));
            this.deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
            return;
        }

        // The flags are reset on the calling thread before the queue starts, so earlier runs
        // cannot make history tasks skip their requests.
        this.processedSportData.set(false);
        this.processedSleepData.set(false);
        this.processedHeartRateData.set(false);
        this.processedBloodPressureData.set(false);

        // ---------- REAL TIME SPORT ----------
        SynchronizedCallable realtimeSportAction = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                // Every task starts by dropping all registrations, so a late reply meant for an
                // earlier step finds no callback and is only logged.
                clearResultCallbacks();
                SynchronizedCallable callable = this;
                setResultCallback(HLifeOperation.GET_REAL_TIME_SPORT_DATA, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int type, Object... objects) {
                        LogHelper.d("GET_REAL_TIME_SPORT_DATA On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                        // The three totals are stored only when all are Integers and none is
                        // negative. The task still finishes and progress still advances when they
                        // are rejected.
                        if (objects.length >= 3 && objects[0] instanceof Integer && objects[1] instanceof Integer && objects[2] instanceof Integer) {
                            int steps = ((Integer)objects[0]).intValue();
                            int distance = ((Integer)objects[1]).intValue();
                            int calories = ((Integer)objects[2]).intValue();
                            if (steps >= 0 && distance >= 0 && calories >= 0) {
                                syncData.setRealSteps(steps);
                                syncData.setRealDistance(distance);
                                syncData.setRealCalories(calories);
                            }
                        }
                        // The shared counter is incremented atomically because callbacks and the
                        // executor thread both touch it.
                        connectedDevice.setDoubleData("progress", (double)processedHistoryTypesCount.addAndGet(1) / 8);
                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                        callable.setFinished();
                    }

                    @Override
                    public void onError(int type) {
                        LogHelper.d("GET_REAL_TIME_SPORT_DATA On error, type: " + type + ", operationId: " + this.getOperationId());
                        callable.setError();
                    }
                });
                LogHelper.d("TASK: writeForDataUpload(1, 0, 2)");
                write(ProtocolWriter.writeForDataUpload((byte)1, (byte)0, (byte)1));
                return false;
            }
        };
        executor.add(new SynchronizedTask(realtimeSportAction, 10000, true));

        // ---------- RESPONSE BLOCK ----------
        SynchronizedCallable responseBlockAction = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                clearResultCallbacks();
                SynchronizedCallable callable = this;
                // The handshake finishes on the first GET_HISTORICAL_DATA success delivered to it
                // and fails on the first error.
                setResultCallback(HLifeOperation.GET_HISTORICAL_DATA, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int type, Object... objects) {
                        LogHelper.d("RESPONSE_BLOCK On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                        connectedDevice.setDoubleData("progress", (double)processedHistoryTypesCount.addAndGet(1) / 8);
                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                        callable.setFinished();
                    }

                    @Override
                    public void onError(int type) {
                        LogHelper.d("RESPONSE_BLOCK On error, type: " + type + ", operationId: " + this.getOperationId());
                        callable.setError();
                    }
                });
                LogHelper.d("TASK: writeForAppResponseBlock(1)");
                write(ProtocolWriter.writeForAppResponseBlock((byte)1));
                return false;
            }
        };
        executor.add(new SynchronizedTask(responseBlockAction, 10000, true));

        // ---------- RESPONSE BLOCK END ----------
        SynchronizedCallable responseBlockEndAction = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("TASK: writeForAppResponseBlock(0)");
                write(ProtocolWriter.writeForAppResponseBlock((byte)0));
                return false;
            }

            @Override
            public boolean isErrorAfterTimeout() {
                connectedDevice.setDoubleData("progress", (double)processedHistoryTypesCount.addAndGet(1) / 8);
                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                return false;
            } 
        };
        executor.add(new SynchronizedTask(responseBlockEndAction, 500, true));

        // ---------- HISTORY_HEART_RATE ----------
        SynchronizedCallable historyHeartRateAction = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                clearResultCallbacks();
                // The flag may already be set by an earlier task's callback, because every history
                // callback processes batches of any subtype; in that case no request is sent and
                // the task finishes at once.
                if (processedHeartRateData.get()) {
                    LogHelper.d("TASK: NOT NEEDED writeForSychronHistoryHRData()");
                    this.setFinished();
                    return false;
                }
                SynchronizedCallable callable = this;
                setResultCallback(HLifeOperation.GET_HISTORICAL_DATA, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int type, Object... objects) {
                        // Only this heart-rate task sets processedAnyData. onFinish uses it to
                        // decide whether to turn Bluetooth off after an automatic sync fails.
                        processedAnyData.set(true);
                        LogHelper.d("HISTORY_HEART_RATE On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                        boolean valueChanged = processHistoricalSyncData(syncData, objects);
                        if (valueChanged) {
                            connectedDevice.setDoubleData("progress", (double)processedHistoryTypesCount.addAndGet(1) / 8);
                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                        }
                        // Stays open until both heart-rate and blood-pressure data have arrived.
                        // Each batch that leaves either flag unset adds 6000 to the task's
                        // remaining time.
                        if (processedHeartRateData.get() && processedBloodPressureData.get()) {
                            callable.setFinished();
                        } else {
                            callable.increaseExecutionTime(6000);
                        }
                    }

                    @Override
                    public void onError(int type) {
                        LogHelper.d("HISTORY_HEART_RATE On error, type: " + type + ", operationId: " + this.getOperationId());
                        callable.setError();
                    }

                    // Bits of this value as read by writeResponse and handleResultCallback: 1
                    // means remove the callback and call onSuccess on a successful write
                    // acknowledgement, 2 means remove it on a parsed success, and 4 means remove
                    // it on failure. With only 4, the callback survives any number of data
                    // batches, ignores the write acknowledgement and is removed on error.
                    @Override
                    public int getRemoveOperationStatus() {
                        return 4;
                    }
                });
                LogHelper.d("TASK: writeForSychronHistoryHRData()");
                write(ProtocolWriter.writeForSychronHistoryHRData((byte)1));
                return false;
            }
            // A timeout counts as an error only if heart-rate data never arrived, possibly through
            // another task's callback.
            @Override
            public boolean isErrorAfterTimeout() {
                return !processedHeartRateData.get();
            }
        };
        executor.add(new SynchronizedTask(historyHeartRateAction, 10000, true));

        // ---------- HISTORY_BLOOD_PRESSURE ----------

        SynchronizedCallable historyBloodPressureAction = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                clearResultCallbacks();
                if (processedBloodPressureData.get()) {
                    LogHelper.d("TASK: NOT NEEDED writeForSychronHistoryBPData()");
                    this.setFinished();
                    return false;
                }
                SynchronizedCallable callable = this;
                setResultCallback(HLifeOperation.GET_HISTORICAL_DATA, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int type, Object... objects) {
                        LogHelper.d("HISTORY_BLOOD_PRESSURE On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                        boolean valueChanged = processHistoricalSyncData(syncData, objects);
                        if (valueChanged) {
                            connectedDevice.setDoubleData("progress", (double)processedHistoryTypesCount.addAndGet(1) / 8);
                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                        }
                        // This task waits only for its own subtype, unlike the heart-rate task.
                        if (processedBloodPressureData.get()) {
                            callable.setFinished();
                        } else {
                            callable.increaseExecutionTime(6000);
                        }
                    }

                    @Override
                    public void onError(int type) {
                        LogHelper.d("HISTORY_BLOOD_PRESSURE On error, type: " + type + ", operationId: " + this.getOperationId());
                        callable.setError();
                    }

                    @Override
                    public int getRemoveOperationStatus() {
                        return 4;
                    }
                });
                LogHelper.d("TASK: writeForSychronHistoryBPData()");
                write(ProtocolWriter.writeForSychronHistoryBPData((byte)1));
                return false;
            }
            @Override
            public boolean isErrorAfterTimeout() {
                return !processedBloodPressureData.get();
            }
        };
        executor.add(new SynchronizedTask(historyBloodPressureAction, 10000, true));

        // ---------- HISTORY_SPORT_DATA ----------

        SynchronizedCallable sportHistoryDataAction = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                clearResultCallbacks();
                if (processedSportData.get()) {
                    LogHelper.d("TASK: NOT NEEDED writeForSychronHistorySportData()");
                    this.setFinished();
                    return false;
                }
                SynchronizedCallable callable = this;
                setResultCallback(HLifeOperation.GET_HISTORICAL_DATA, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int type, Object... objects) {
                        LogHelper.d("HISTORY_SPORT_DATA On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                        boolean valueChanged = processHistoricalSyncData(syncData, objects);
                        if (valueChanged) {
                            connectedDevice.setDoubleData("progress", (double)processedHistoryTypesCount.addAndGet(1) / 8);
                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                        }
                        // The sport request stays open until all four subtypes have been
                        // processed, so later batches of any kind extend it by 6000 each.
                        if (processedSportData.get() && processedSleepData.get() && processedHeartRateData.get() && processedBloodPressureData.get()) {
                            callable.setFinished();
                        } else {
                            callable.increaseExecutionTime(6000);
                        }
                    }

                    @Override
                    public void onError(int type) {
                        LogHelper.d("HISTORY_SPORT_DATA On error, type: " + type + ", operationId: " + this.getOperationId());
                        callable.setError();
                    }

                    @Override
                    public int getRemoveOperationStatus() {
                        return 4;
                    }
                });
                LogHelper.d("TASK: writeForSychronHistorySportData()");
                write(ProtocolWriter.writeForSychronHistorySportData((byte)1));
                return false;
            }
            @Override
            public boolean isErrorAfterTimeout() {
                return !processedSportData.get();
            }
        };
        executor.add(new SynchronizedTask(sportHistoryDataAction, 10000, true));

        // ---------- HISTORY_SLEEP ----------

        SynchronizedCallable sleepHistoryAction = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                clearResultCallbacks();
                if (processedSleepData.get()) {
                    LogHelper.d("TASK: NOT NEEDED writeForSychronHistorySleepData()");
                    this.setFinished();
                    return false;
                }
                SynchronizedCallable callable = this;
                setResultCallback(HLifeOperation.GET_HISTORICAL_DATA, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int type, Object... objects) {
                        LogHelper.d("HISTORY_SLEEP On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                        boolean valueChanged = processHistoricalSyncData(syncData, objects);
                        if (valueChanged) {
                            connectedDevice.setDoubleData("progress", (double)processedHistoryTypesCount.addAndGet(1) / 8);
                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                        }
                        // The sleep task, last in the queue, waits for sleep, heart-rate and
                        // blood-pressure data; the sport flag is already settled by the task
                        // before it.
                        if (processedSleepData.get() && processedHeartRateData.get() && processedBloodPressureData.get()) {
                            callable.setFinished();
                        } else {
                            callable.increaseExecutionTime(6000);
                        }
                    }

                    @Override
                    public void onError(int type) {
                        LogHelper.d("HISTORY_SLEEP On error, type: " + type + ", operationId: " + this.getOperationId());
                        callable.setError();
                    }

                    @Override
                    public int getRemoveOperationStatus() {
                        return 4;
                    }
                });
                LogHelper.d("TASK: writeForSychronHistorySleepData()");
                write(ProtocolWriter.writeForSychronHistorySleepData((byte)1));
                return false;
            }
            @Override
            public boolean isErrorAfterTimeout() {
                return !processedSleepData.get();
            }
        };
        executor.add(new SynchronizedTask(sleepHistoryAction, 10000, true));

        // Drops leftover callbacks so that late history batches after the run are ignored. Any
        // warning or error leads to synchronizationFailed; otherwise the collected SyncData
        // becomes the event payload.
        executor.onFinish = (executor1) -> {
            this.clearResultCallbacks();
            LogHelper.d("After EXE");
            LogHelper.d("EXE isFinished: " + executor1.isFinished());
            LogHelper.d("EXE hasWarning: " + executor1.hasWarning());
            LogHelper.d("EXE hasError: " + executor1.hasError());
            if (executor1.hasWarning() || executor1.hasError()) {
                // Turn Bluetooth off when nothing was received during an automatic synchronization
                if (!processedAnyData.get() && !isManualSynchronization) {
                    BluetoothClient mBluetoothClient = HLifeClientManager.getClient();
                    if (mBluetoothClient != null) {
                        try {
                            mBluetoothClient.closeBluetooth();
                        } catch (Exception exception) {

                        }

                        Map<String, String> data = new HashMap<>();
                        data.put("turn_on_bluetooth", Integer.toString(1));
                        connectedDevice.setData(new JSONObject(data));
                    }
                }
                this.deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
            } else {
                try {
                    // If toJson throws, synchronized is still raised with whatever data the device
                    // object already held.
                    connectedDevice.setData(syncData.toJson());
                } catch (JSONException e) {
                }
                LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());
                this.deviceManager.runFlutterEventHandler("synchronized", connectedDevice.toJsonString());
            }
        };

        executor.startInThread();
    }

    @Override
    public void synchronizeSport(UserProfile userProfile) {
        ConnectedDevice connectedDevice = new ConnectedDevice(this.deviceModel, "");
        this.deviceManager.runFlutterEventHandler("sportSynchronizing", null);

        SyncData syncData = new SyncData();
        SynchronizedExecutor executor = new SynchronizedExecutor();
        this.processedSportData.set(false);

        // ---------- HISTORY_SPORT_DATA ----------
        SynchronizedCallable sportHistoryDataAction = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                clearResultCallbacks();
                if (processedSportData.get()) {
                    LogHelper.d("TASK: NOT NEEDED writeForSychronHistorySportData()");
                    this.setFinished();
                    return false;
                }
                SynchronizedCallable callable = this;
                setResultCallback(HLifeOperation.GET_HISTORICAL_DATA, new IDeviceOperation() {
                    @Override
                    public void onSuccess(int type, Object... objects) {
                        LogHelper.d("HISTORY_SPORT_DATA On success, type: " + type + ", operationId: " + this.getOperationId() + ", return (" + objects.length + ")");
                        // The return value is ignored because no progress is reported. Records of
                        // other subtypes that arrive here are still added to syncData.
                        processHistoricalSyncData(syncData, objects);
                        if (processedSportData.get()) {
                            callable.setFinished();
                        } else {
                            callable.increaseExecutionTime(6000);
                        }
                    }

                    @Override
                    public void onError(int type) {
                        LogHelper.d("HISTORY_SPORT_DATA On error, type: " + type + ", operationId: " + this.getOperationId());
                        callable.setError();
                    }

                    @Override
                    public int getRemoveOperationStatus() {
                        return 4;
                    }
                });
                LogHelper.d("TASK: writeForSychronHistorySportData()");
                write(ProtocolWriter.writeForSychronHistorySportData((byte)1));
                return false;
            }
            @Override
            public boolean isErrorAfterTimeout() {
                return !processedSportData.get();
            }
        };
        executor.add(new SynchronizedTask(sportHistoryDataAction, 10000, true));

        executor.onFinish = (executor1) -> {
            LogHelper.d("After Sport EXE");
            LogHelper.d("Sport EXE isFinished: " + executor1.isFinished());
            LogHelper.d("Sport EXE hasWarning: " + executor1.hasWarning());
            LogHelper.d("Sport EXE hasError: " + executor1.hasError());
            if (executor1.hasWarning() || executor1.hasError()) {
                this.deviceManager.runFlutterEventHandler("sportSynchronizationFailed", null);
            } else {
                try {
                    connectedDevice.setData(syncData.toJson());
                } catch (JSONException e) {
                }
                LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());
                this.deviceManager.runFlutterEventHandler("sportSynchronized", connectedDevice.toJsonString());
            }
        };

        executor.startInThread();
    }

    /**
     * Routes one write acknowledgement to the callback of the last registered operation.
     * lastDeviceOperation is reset first, so only the first acknowledgement after a registration
     * is routed; later ones, such as frames from writeOperation, find NONE and are only logged.
     */
    private final BleWriteResponse writeResponse = code -> {
        HLifeOperation oldLastDeviceOperation = lastDeviceOperation;
        LogHelper.d("H-Life write response code: " + code + " for operation: " + oldLastDeviceOperation.toString());
        lastDeviceOperation = HLifeOperation.NONE;
        if (oldLastDeviceOperation != HLifeOperation.NONE) {
            int id = oldLastDeviceOperation.toInteger();
            IDeviceOperation operationCallback = resultCallbacks.get(id);
            if (operationCallback != null) {
                // A successful acknowledgement resolves the callback only when bit 1 is set; the
                // callback is removed, then onSuccess is called with no values. Without bit 1, the
                // callback keeps waiting for the parsed reply.
                if (code == REQUEST_SUCCESS) {
                    if ((operationCallback.getRemoveOperationStatus() & 1) == 1) {
                        clearResultCallback(oldLastDeviceOperation);
                        operationCallback.onSuccess(id);
                    }
                } else {
                    // A failed write always calls onError; bit 4 only decides whether the callback
                    // is removed first. For example, a history callback (status 4) is removed and
                    // its task fails.
                    if ((operationCallback.getRemoveOperationStatus() & 4) == 4) {
                        clearResultCallback(oldLastDeviceOperation);
                    }
                    operationCallback.onError(id);
                }
            }
        }
    };

    /**
     * Puts the ECG multiplier back to its starting value of 4.0; it is called on every session
     * clear.
     */
    public void restoreEcgValueMultiplier() {
        this.lastEcgValueMultiplier = ecgValueMultiplier;
    }

    /**
     * Receives decoded device data. Base info, real-time sport, alarm list and the four history
     * lists resolve pending callbacks. Real-time blood pressure, heart rate and ECG are forwarded
     * straight to Flutter. The remaining handlers do nothing.
     */
    private final IDataResponse dataResponse = new IDataResponse() {
        @Override
        public void onDeviceSupportFunction(byte sportSupport, byte heartRateSupport,
                byte staturationSupport, byte bloodPressureSopport, byte bloodPressureCalibrationMode, byte sleepSupport, byte awumode) {
        }

        @Override
        public void onSportMode(int distance, int curSteps, int calories, int duration) {
        }

        @Override
        public void onQueryAlarmClock(byte maxAlarmNum, byte curAlarmNum,
                                      List<ClockInfo> clockInfoList) {

            LogHelper.d("onQueryAlarmClock result: " + curAlarmNum + "/" + maxAlarmNum + " alarm(s)");
            // The callback receives the alarm capacity as an int followed by the alarm list.
            handleResultCallback(HLifeOperation.GET_ALARM_LIST, true, (int)maxAlarmNum, clockInfoList);
        }

        @Override
        public void onSynchronizedHistorySport(int hasData, int pregress, int currentDay) {
        }

        @Override
        public void onSynchronizedHistorySleep(int hasData, int pregress, int currentDay) {
        }

        @Override
        public void onSynchronizedHistoryHeartRate(int hasData, int pregress, int currentDay) {
        }

        @Override
        public void onSynchronizedHistoryBloodPressure(int hasData, int pregress, int currentDay) {
        }

        @Override
        public void onSynchronizedTodaySport(int hasData, int pregress, int currentDay) {
        }

        @Override
        public void onSynchronizedTodaySleep(int hasData, int pregress, int currentDay) {
        }

        @Override
        public void onSynchronizedTodayHeartRate(int hasData, int pregress, int currentDay) {
        }

        @Override
        public void onSynchronizedTodayBloodPressure(int hasData, int pregress, int currentDay) {
        }

        @Override
        public void onFirmWareInfoResponse(byte combined, int one, byte two, byte three, byte four, byte five, byte six, byte seven, int bin) {
        }

        @Override
        public void onCurrentBP(byte Statuscode, int sbp, int dbp) {
        }

        @Override
        public void onCurrentHR(byte Statuscode, int HRCount) {
        }

        @Override
        public void onOptoelectronic(byte[] optoelectronic) {
        }

        @Override
        public void onHistorySport(List<SportInfo> mList) {
            LogHelper.d("onHistorySport result: " + mList.size() + " record(s)");
            // Each history handler passes the records plus its subtype under the shared
            // GET_HISTORICAL_DATA slot; this is the [list, subtype] shape
            // processHistoricalSyncData checks for.
            handleResultCallback(HLifeOperation.GET_HISTORICAL_DATA, true, mList, HLifeOperation.GET_SPORT_DATA_HISTORY);
        }

        @Override
        public void onHistorySleep(List<SleepInfo> mList) {
            LogHelper.d("onHistorySleep result: " + mList.size() + " record(s)");
            handleResultCallback(HLifeOperation.GET_HISTORICAL_DATA, true, mList, HLifeOperation.GET_SLEEP_HISTORY);
        }

        @Override
        public void onHistoryHeartRate(List<HeartInfo> mList) {
            LogHelper.d("onHistoryHeartRate result: " + mList.size() + " record(s)");
            handleResultCallback(HLifeOperation.GET_HISTORICAL_DATA, true, mList, HLifeOperation.GET_HEART_RATE_HISTORY);
        }

        @Override
        public void onTodaySport(List<SportInfo> mList) {
        }

        @Override
        public void onTodaySleep(SleepInfo mInfo) {
        }

        @Override
        public void onTodayHeartRate(List<HeartInfo> mList) {
        }

        @Override
        public void onHistoryBloodPressure(List<BloodInfo> mList) {
            LogHelper.d("onHistoryBloodPressure result: " + mList.size() + " record(s)");
            handleResultCallback(HLifeOperation.GET_HISTORICAL_DATA, true, mList, HLifeOperation.GET_BLOOD_PRESSURE_HISTORY);
        }

        @Override
        public void onTodayBloodPressure(List<BloodInfo> mList) {
        }

        @Override
        public void onDeviceMac(String mac) {
        }

        @Override
        public void onDeviceName(String name) {
        }

        @Override
        public void onRealTimeOxygen(int Oxygen) {

        }

        @Override
        public void onQuerySamplingFreqResponse(int freq) {

        }

        @Override
        public void onRealTimeBloodPressure(int sbp, int dbp, int heartRate) {
            // Sent straight to Flutter without a callback; progress -1 and maxDuration 30 are
            // fixed values in every event.
            LogHelper.d("onRealTimeBloodPressure: systolic/diastolic = " + sbp + "/" + dbp + "");
            Map<String, String> data = new HashMap<>();
            data.put("systolic", Integer.toString(sbp));
            data.put("diastolic", Integer.toString(dbp));
            data.put("progress", Integer.toString(-1));
            data.put("maxDuration", Integer.toString(30));
            deviceManager.runFlutterEventHandler("bloodPressureDetectValue", new JSONObject(data).toString());
        }

        // Scales an ECG batch in place, after first deciding whether the multiplier is too high.
        // If at least two samples would leave [-400, 400] and the multiplier is above 0.75, it
        // drops by 0.25 before the batch is written, so the lowest value it can reach is 0.75. For
        // example, at 4.0 the samples 120, -150 and 30 give two samples out of range, so the
        // multiplier becomes 3.75 and the output is 400, -400 and 113. An empty batch still sends
        // an event without values.
        @Override
        public void onElectrocardiogram(List<Integer> mList) {
            WaveData waveData = new WaveData(WaveDataType.ECG);
            int len = mList.size();
            if (len > 0) {
                int outOfBoundsValuesCount = 0;
                for(int i = 0; i < len; i++) {
                    int value = (int)mList.get(i);
                    // Samples exactly equal to a bound are left out of both the count and the
                    // scaling.
                    if (value != ecgMinValue && value != ecgMaxValue) {
                        value = (int)Math.round(value * lastEcgValueMultiplier);
                        if (value > ecgMaxValue || value < ecgMinValue) {
                            outOfBoundsValuesCount++;
                        }
                    }
                }
                if (outOfBoundsValuesCount >= 2 && lastEcgValueMultiplier > 0.75) {
                    // Rounding to two decimals keeps the repeated subtraction on clean steps: (4.0
                    // - 0.25) * 100 = 375 gives 3.75.
                    lastEcgValueMultiplier = (double)Math.round((lastEcgValueMultiplier - 0.25) * 100) / 100;
                    LogHelper.d("Decrease ECG value multiplier to " + lastEcgValueMultiplier);
                }
                for(int i = 0; i < len; i++) {
                    int value = (int)mList.get(i);
                    if (value != ecgMinValue && value != ecgMaxValue) {
                        // The scaled value is clamped first and then rounded, so 112.5 becomes 113
                        // and -562.5 is clamped to -400.
                        value = (int)Math.round(Math.max(ecgMinValue, Math.min(value * lastEcgValueMultiplier, ecgMaxValue)));
                    }
                    mList.set(i, value);
                }
                waveData.setValues(mList);
            }
            deviceManager.runFlutterEventHandler("ecgDetectValue", waveData.toJsonString());
        }

        @Override
        public void onRealTimeHeartRate(int hr) {
            LogHelper.d("onRealTimeHeartRate: heartRate = " + hr);
            // Unlike the other live events, the heart rate is passed as a plain int, not as JSON
            // text.
            deviceManager.runFlutterEventHandler("heartDetectValue", hr);
        }

        @Override
        public void onRealTimeSportData(int steps, int distance, int calories) {
            LogHelper.d("onRealTimeSportData: steps = " + steps + ", distance = " + distance + ", calorie = " + calories);
            // The three values are boxed as Integers, which is the shape realtimeSportAction
            // checks for.
            handleResultCallback(HLifeOperation.GET_REAL_TIME_SPORT_DATA, true, steps, distance, calories);
        }

        @Override
        public void onDeviceBaseInfo(int deviceId, int subVersion, int mainVersion, byte electricityStatus,
                byte electricity, byte bindStatus, byte synchronizedFlag) {
            // The version is built as main.sub.deviceId; for example 1, 5 and 12 give "1.5.12".
            // Any negative part leaves it empty.
            if (mainVersion >= 0 && subVersion >= 0 && deviceId >= 0) {
                deviceVersion = mainVersion + "." + subVersion + "." + deviceId;
            } else {
                deviceVersion = "";
            }
            LogHelper.d("onDeviceBaseInfo result: " + deviceVersion);
            // The callback receives the electricity byte widened to an int as its only value.
            handleResultCallback(HLifeOperation.GET_BASE_INFO, true, (int)electricity);
        }
    };

    /**
     * Receives the device's acknowledgements of settings and commands. Most map state 0 to success
     * and anything else to failure for their HLifeOperation slot. onTestBlood accepts states 0 to
     * 2. A few handlers act directly, such as ending a phone call.
     */
    private final IRequestResponse requestResponse = new IRequestResponse() {

        @Override
        public void onTimeSettingResponse(byte state) {
            LogHelper.d("onTimeSettingResponse result: " + state);
            handleResultCallback(HLifeOperation.SYNC_TIME, state == 0 ? true : false);
        }

        @Override
        public void onTargetSettingResponse(byte state) {
            LogHelper.d("onTargetSettingResponse result: " + state);
            handleResultCallback(HLifeOperation.SET_TARGET, state == 0 ? true : false);
        }

        @Override
        public void onUserInfoSettingResponse(byte state) {
            LogHelper.d("onUserInfoSettingResponse result: " + state);
            handleResultCallback(HLifeOperation.SET_USER_PROFILE, state == 0 ? true : false);
        }

        @Override
        public void onAlarmSettingResponse(byte state) {
            LogHelper.d("onAlarmSettingResponse result: " + state);
            handleResultCallback(HLifeOperation.ADD_ALARM, state == 0 ? true : false);
        }

        @Override
        public void onDeleteAlarmSetting(byte state) {
            LogHelper.d("onDeleteAlarmSetting result: " + state);
            handleResultCallback(HLifeOperation.DELETE_ALARM, state == 0 ? true : false);
        }

        @Override
        public void onModifyAlarmResponse(byte state) {
            LogHelper.d("onModifyAlarmResponse result: " + state);
            handleResultCallback(HLifeOperation.MODIFY_ALARM, state == 0 ? true : false);
        }

        @Override
        public void onUnitSettingResponse(byte state) {
            LogHelper.d("onUnitSettingResponse result: " + state);
            handleResultCallback(HLifeOperation.SET_UNITS, state == 0 ? true : false);
        }

        @Override
        public void onLongsitSettingResponse(byte state) {
            LogHelper.d("onLongsitSettingResponse result: " + state);
            handleResultCallback(HLifeOperation.SET_LONG_SIT, state == 0 ? true : false);
        }

        @Override
        public void onPreventLostOnOffResponse(byte state) {
            LogHelper.d("onPreventLostOnOffResponse result: " + state);
           handleResultCallback(HLifeOperation.SET_ANTI_LOST, state == 0 ? true : false);
        }

        @Override
        public void onLeftOrRightHandSettingResponse(byte state) {
            LogHelper.d("onLeftOrRightHandSettingResponse result: " + state);
            handleResultCallback(HLifeOperation.SET_USER_HAND, state == 0 ? true : false);
        }

        @Override
        public void onHeartRateAlarmSettingResponse(byte state) {
            LogHelper.d("onHeartRateAlarmSettingResponse result: " + state);
            handleResultCallback(HLifeOperation.SET_HEART_RATE_ALARM, state == 0 ? true : false);
        }

        @Override
        public void onHeartRateMonitorResponse(byte state) {
            LogHelper.d("onHeartRateMonitorResponse result: " + state);
            handleResultCallback(HLifeOperation.UPDATE_HEART_RATE_MONITOR, state == 0 ? true : false);
        }

        @Override
        public void onDisturbeSettingResponse(byte state) {
            LogHelper.d("onDisturbeSettingResponse result: " + state);
            handleResultCallback(HLifeOperation.SET_DO_NOT_DISTURB, state == 0 ? true : false);
        }

        @Override
        public void onFindMobileOnOffResponse(byte state) {

        }

        @Override
        public void onsetSportTypeResponse(byte state) {
            LogHelper.d("onsetSportTypeResponse result: " + state);
            handleResultCallback(HLifeOperation.START_STOP_SPORT, state == 0 ? true : false);
        }

        @Override
        public void onAerobicExerciseOnOffResponse(byte state) {

        }

        @Override
        public void onAerobicExerciseResponse(byte state) {

        }

        @Override
        public void onLanguageSettingResponse(byte state) {
            LogHelper.d("onLanguageSettingResponse result: " + state);
            handleResultCallback(HLifeOperation.SET_LANGUAGE, state == 0 ? true : false);
        }

        @Override
        public void onLeftTheWristToBrightResponse(byte state) {
            LogHelper.d("onLeftTheWristToBrightResponse result: " + state);
            handleResultCallback(HLifeOperation.SET_WRIST_TO_BRIGHT, state == 0 ? true : false);
        }

        @Override
        public void onBrightnessSettingResponse(byte state) {
            LogHelper.d("onBrightnessSettingResponse result: " + state);
            handleResultCallback(HLifeOperation.SET_BRIGHTNESS, state == 0 ? true : false);
        }

        @Override
        public void onUnBindDeviceResponse(byte state) {

        }

        @Override
        public void onFindBandResponse(byte state) {
            LogHelper.d("onFindBandResponse result: " + state);
        }

        @Override
        public void onBindDeviceResponse(byte state) {

        }

        @Override
        public void onFindPhoneResponse(byte state) {

        }

        @Override
        public void onAnswerOrRejectPhoneResponse(byte state) {
            LogHelper.d("onAnswerOrRejectPhoneResponse result: " + (state == 0 ? "ANSWER" : (state == 1 ? "REJECT" : "UNKNOWN")));
            if (state == 1) {
                // State 1 means the call was rejected on the device, so the phone call is ended
                // through CallReceiver.
                CallReceiver.endCall(operateManager.context);
            }
        }

        @Override
        public void onWeatherResponse(byte state) {

        }

        @Override
        public void onMessageNotificationResponse(byte state) {

        }

        @Override
        public void onAppExitResponse(byte state) {

        }

        @Override
        public void onControlTheMusic(byte state) {

        }

        @Override
        public void onControlTheCamera(byte state) {

        }

        @Override
        public void onPreventLostResponse(byte state) {

        }

        @Override
        public void onSynchronizdAllSwitchResponse(byte state) {

        }

        @Override
        public void onMobileOSSettingResponse(byte state) {

        }

        @Override
        public void onTestBlood(byte state) {
            LogHelper.d("onTestBlood result: " + state);
            // This handler and onBPMeasurementOnoffControl both resolve the
            // SET_BLOOD_PRESSURE_MEASURE_MODE slot, each with its own rule for success.
            handleResultCallback(HLifeOperation.SET_BLOOD_PRESSURE_MEASURE_MODE, state >= 0 && state <= 2 ? true : false);
        }

        @Override
        public void onUpdateWaveData(byte state) {
            LogHelper.d("onUpdateWaveData result: " + state);
            handleResultCallback(HLifeOperation.SET_WAVE_DATA_RESPONSE, state == 0 ? true : false);
        }

        @Override
        public void onSetSkinColor(byte state) {
            LogHelper.d("onSetSkinColor result: " + state);
            handleResultCallback(HLifeOperation.SET_SKIN_COLOR, state == 0 ? true : false);
        }

        @Override
        public void onHRMeasurementOnoffControl(byte state) {
            LogHelper.d("onHRMeasurementOnoffControl result: " + state);
            handleResultCallback(HLifeOperation.SET_HEART_RATE_MEASURE_MODE, state == 0 ? true : false);
        }

        @Override
        public void onBPMeasurementOnoffControl(byte state) {
            LogHelper.d("onBPMeasurementOnoffControl result: " + state);
            handleResultCallback(HLifeOperation.SET_BLOOD_PRESSURE_MEASURE_MODE, state == 0 ? true : false);
        }

        @Override
        public void onDeleteHeartRateData(byte state) {

        }

        @Override
        public void onDeleteBloodPressureData(byte state) {

        }

        @Override
        public void onDeleteSportData(byte state) {

        }

        @Override
        public void onBloodPressureResponse(byte state) {

        }

        @Override
        public void onDeleteSleepData(byte state) {

        }

        @Override
        public void onFirmWareUpdateResponse(byte state) {

        }

        @Override
        public void onFirmWareBlockResponse(byte state) {

        }

        @Override
        public void onNotificationSettingResponse(byte state) {

        }

        @Override
        public void onDeleteDownloadedFirmWare(byte state) {

        }

        @Override
        public void onRespiratoryRateMeasure(byte state) {

        }

        @Override
        public void onBloodPressureCalibration(byte state) {

        }

        @Override
        public void onBloodOxygenMeasure(byte state) {

        }

        @Override
        public void onSamplingRate(byte style, byte msamplingrate) {

        }

        @Override
        public void onUpdateFWStatusResponse(byte state) {

        }

        @Override
        public void onUpdateOptoelectronicWaveform(byte[] state) {

        }

        @Override
        public void onsetPPGHZResponse(byte state) {

        }

        @Override
        public void onWaveFormPostResponse(byte state) {

        }

        @Override
        public void onRecoverToDefaultSettingResponse(byte state) {

        }

        @Override
        public void onPreventLostParamSettingResponse(byte state) {

        }

        @Override
        public void onRealTimeDataResponse(byte state) {
            LogHelper.d("onRealTimeDataResponse result: " + state);
            handleResultCallback(HLifeOperation.SET_REAL_TIME_DATA_RESPONSE, state == 0 ? true : false);
        }

        @Override
        public void onBlockConfirmResponse(byte state) {

        }
    };

    /**
     * Protocol errors are only logged; no pending callback is resolved, so the waiting task ends
     * through its time limit.
     */
    private final IErrorCommand errorCommand = (commandIdAndKey, errorType) -> LogHelper.e("H-Life onErrorCommand: commandIdAndKey : " + commandIdAndKey + ", errorType : " + errorType);

    @Override
    public String getVersion() {
        return deviceVersion;
    }

    /**
     * Resolves a parsed reply against the registered callback. Non-historical operations clear
     * lastDeviceOperation at once, so the write acknowledgement that follows cannot resolve the
     * same callback a second time. History replies keep it set. Bit 2 removes the callback on
     * success and bit 4 on failure; with neither bit set it stays for further replies. Without a
     * registered callback the reply is only logged.
     */
    private void handleResultCallback(HLifeOperation operationType, boolean returnValue, Object... values) {
        if (!operationType.isHistoricalAction()) {
            this.lastDeviceOperation = HLifeOperation.NONE;
        }
        LogHelper.d("H-Life handle result: " + ("" + returnValue).toUpperCase() + " for operation: " + operationType.toString());
        if (operationType != HLifeOperation.NONE) {
            int id = operationType.toInteger();
            IDeviceOperation operationCallback = this.resultCallbacks.get(id);
            if (operationCallback != null) {
                if (returnValue) {
                    if ((operationCallback.getRemoveOperationStatus() & 2) == 2) {
                        clearResultCallback(operationType);
                        this.lastDeviceOperation = HLifeOperation.NONE;
                    }
                    operationCallback.onSuccess(id, values);
                } else {
                    if ((operationCallback.getRemoveOperationStatus() & 4) == 4) {
                        clearResultCallback(operationType);
                        this.lastDeviceOperation = HLifeOperation.NONE;
                    }
                    operationCallback.onError(id);
                }
            }
        }
    }

    /**
     * Replaces any callback already in this operation's slot and marks the operation for the next
     * write acknowledgement, so it must be called before the matching write(). It needs
     * initialize() to have created the map.
     */
    public void setResultCallback(HLifeOperation operationType, IDeviceOperation resultCallback) {
        this.resultCallbacks.put(operationType.toInteger(), resultCallback);
        this.lastDeviceOperation = operationType;
    }

    private void clearResultCallback(HLifeOperation operationType) {
        this.resultCallbacks.remove(operationType.toInteger());
    }

    private void clearResultCallbacks() {
        this.resultCallbacks.clear();
    }

    /**
     * Also restores the ECG multiplier, so every new session starts scaling at 4.0; serviceUUID is
     * left as it is.
     */
    private void clearLastConnected() {
        this.lastConnectedAddress = "";
        this.lastConnectedUserProfile = null;
        this.restoreEcgValueMultiplier();
    }

    private void clearTryConnect() {
        this.tryConnectAddress = "";
        this.tryConnectUserProfile = null;
    }

    @Override
    public boolean isConnected(String address) {
        BluetoothClient mBluetoothClient = HLifeClientManager.getClient();
        return (mBluetoothClient != null && mBluetoothClient.getConnectStatus(address) == STATUS_DEVICE_CONNECTED);
    }

    /**
     * An empty session address returns false without asking the client.
     */
    private boolean isConnected() {
        if (lastConnectedAddress.isEmpty()) {
            return false;
        }
        BluetoothClient mBluetoothClient = HLifeClientManager.getClient();
        return (mBluetoothClient != null && mBluetoothClient.getConnectStatus(lastConnectedAddress) == STATUS_DEVICE_CONNECTED);
    }

    /**
     * Every command uses the session address, the stored service UUID and writeResponse. When
     * either of the first two is missing the command is dropped silently, and the waiting task
     * ends through its time limit.
     */
    public void write(byte[] codes) {
        if (this.serviceUUID == null || this.lastConnectedAddress.isEmpty()) {
            return;
        }
        BluetoothClient mBluetoothClient = HLifeClientManager.getClient();
        if (mBluetoothClient != null) {
            mBluetoothClient.write(
                    this.lastConnectedAddress,
                    this.serviceUUID,
                    UUID.fromString(""),
                    codes,
                    writeResponse);
        }
    }

    /**
     * Same guard and the same acknowledgement routing as write(), but sent through the client's
     * write-without-response call.
     */
    private void writeWithoutResponse(byte[] codes) {
        if (this.serviceUUID == null || this.lastConnectedAddress.isEmpty()) {
            return;
        }
        BluetoothClient mBluetoothClient = HLifeClientManager.getClient();
        if (mBluetoothClient != null) {
            mBluetoothClient.writeNoRsp(
                    this.lastConnectedAddress,
                    this.serviceUUID,
                    UUID.fromString(""),
                    codes,
                    writeResponse);
        }
    }

    @Override
    public String getDefaultDeviceName() {
        return this.defaultDeviceName;
    }
}
