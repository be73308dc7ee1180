/*
 * Connects a BLE wristband through a vendor SDK to a Flutter app. It initializes the SDK and
 * follows the link through SDK callbacks using a small state value (0, 1, 2), and sends live
 * measurements and button presses to Flutter as named events. Once notifications are enabled, it
 * queues tasks on a SynchronizedExecutor to set the device time, read the device info and version,
 * and optionally upload the user profile, while reporting progress. Synchronization queues history
 * requests, and each registers an IDeviceOperation in resultCallbacks that the data-receive
 * listener calls before its live-data handling. initialize must succeed before connect, disconnect
 * or synchronize do any work.
 */
package sk.evdaro.carneo.Managers.Device;

import android.util.SparseArray;

import com.dalvanex.blesdk.core.comm.GattError;
import com.dalvanex.blesdk.decode.entity.device.DeviceInfoBean;
import com.dalvanex.blesdk.decode.entity.health.BloodOxygenValue;
import com.dalvanex.blesdk.decode.entity.health.BloodPressureValue;
import com.dalvanex.blesdk.decode.entity.health.HeartRateBean;
import com.dalvanex.blesdk.decode.entity.health.HeartRateValue;
import com.dalvanex.blesdk.decode.entity.sleep.SleepBean;
import com.dalvanex.blesdk.decode.entity.sport.SportBean;
import com.dalvanex.blesdk.decode.entity.sport.SportModeBean;
import com.dalvanex.blesdk.decode.entity.sport.SportValue;
import com.dalvanex.blesdk.encapsulation.ble.SNBLEManager;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.dalvanex.blesdk.interfaces.OnDeviceCommStatusListener;
import com.dalvanex.blesdk.interfaces.OnDeviceConnectListener;
import com.dalvanex.blesdk.interfaces.OnDeviceDataReceiveListener;
import com.dalvanex.blesdk.interfaces.OnDeviceEventListener;
import com.dalvanex.blesdk.util.SNDeviceData;

import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Data.SyncCalorieDataList;
import sk.evdaro.carneo.Managers.Data.SyncData;
import sk.evdaro.carneo.Managers.Data.SyncHeartRateDataList;
import sk.evdaro.carneo.Managers.Data.SyncRealData;
import sk.evdaro.carneo.Managers.Data.SyncSleepData;
import sk.evdaro.carneo.Managers.Data.SyncSportData;
import sk.evdaro.carneo.Managers.Data.SyncStepDataList;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Model.ConnectedDevice;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Managers.Types.Version;
import sk.evdaro.carneo.Managers.Types.WearingHabit;
import sk.evdaro.carneo.Managers.Types.sn.SnOperation;
import sk.evdaro.carneo.Managers.Types.sn.SnOperationStatus;
import sk.evdaro.carneo.Phone.Receivers.CallReceiver;
import sk.evdaro.carneo.Utils.AudioManagerControl;
import sk.evdaro.carneo.Utils.BluetoothUtils;

/**
 * Keeps two sets of connection fields: tryConnect* for an attempt in progress and lastConnected*
 * for a link that onConnected has confirmed. The connect listener moves values from the first set
 * to the second, and disconnect, failure and a failed setup clear them.
 */
public class SlimFitDevice extends Device
{
    /**
     * Set to the most recently constructed device and cleared by deinitialize, so getInstance can
     * return null after deinitialization or before any construction.
     */
    private static SlimFitDevice instance;
    /**
     * Used both for the version read from the device and for the reference version in
     * getClientLanguage, so that both sides of the comparison use the same minor-number
     * formatting.
     */
    private static final int minorVersionLeadZeros = 2;
    /**
     * Copied into the inherited exactDeviceNames collection during a successful initialize.
     */
    private final String[] _exactDeviceNames = {
            "slimfit+"
    };
    /**
     * Copied into the inherited particularDeviceNames collection during a successful initialize.
     */
    private final String[] _particularDeviceNames = {
            "slimfit"
    };
    /**
     * The value getDefaultDeviceName returns.
     */
    private final String defaultDeviceName = "SlimFit+";
    /**
     * True only between a successful initialize and deinitialize. connect, disconnect and the
     * stopConnection hook check it before touching the SDK.
     */
    private boolean initialized;
    /**
     * Stays null until the device-info step of updateConnectedDevice parses a DeviceInfoBean.
     * While it is null, getVersion returns an empty string and getClientLanguage uses its fallback
     * codes.
     */
    private Version deviceVersion;
    /**
     * Keyed by SnOperation. It is null before initialize and after deinitialize, and the
     * data-receive listener returns at once in that case.
     */
    private SparseArray<IDeviceOperation> resultCallbacks;
    // 0 = disconnected, 1 = connecting, 2 = notifications enabled
    private int lastState;
    /**
     * Empty means no confirmed link. onConnected fills it from the SDK. synchronize needs it to be
     * non-empty, and onNotifyEnable and onDisconnected need it before they report anything.
     */
    private String lastConnectedAddress;
    /**
     * Set in onConnected from the profile of the pending attempt. onNotifyEnable starts the setup
     * sequence only when it is non-null.
     */
    private UserProfile lastConnectedUserProfile;
    /**
     * The address of an attempt in progress. connect sets it, and onConnected, onFailed and
     * disconnect clear it. stopConnection and onFailed use it to build the deviceConnectionFailed
     * payload.
     */
    private String tryConnectAddress;
    /**
     * Held alongside tryConnectAddress until onConnected moves it into lastConnectedUserProfile.
     */
    private UserProfile tryConnectUserProfile;

    /* device time format: yyyy-MM-dd HH:mm:ss */
    public static DateTimeFormatter generalDateTimeFormatter            = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    /* alarm date format: yyyy-MM-dd HH:mm */
    public static DateTimeFormatter alarmDateTimeFormatter              = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US);

    public static double stepsToDistance = 0.6700957279611373;

    /**
     * Starts with no connection, no callbacks map and state 0. initialize must still be called
     * before the SDK is usable.
     */
    public SlimFitDevice(DeviceManager deviceManager, OperateManager operateManager)
    {
        super(deviceManager, operateManager, DeviceModel.SLIMFIT);

        initialized         = false;
        resultCallbacks     = null;
        lastState           = 0;
        lastConnectedAddress = "";
        lastConnectedUserProfile = null;
        tryConnectAddress = "";
        tryConnectUserProfile = null;

        // Each new construction replaces the static instance, so getInstance always returns the
        // newest object.
        instance = this;

        // Installs the inherited stopConnection hook. It builds the failure payload before calling
        // disconnect(true), because disconnect clears tryConnectAddress and would leave the
        // payload with an empty address.
        stopConnection = () -> {
            ConnectedDevice connectedDevice = new ConnectedDevice(DeviceModel.SLIMFIT, tryConnectAddress);
            if (initialized)
                disconnect(true);
            deviceManager.runFlutterEventHandler("deviceConnectionFailed",connectedDevice.toJsonString());
        };
    }

    public static SlimFitDevice getInstance() {
        return instance;
    }

    /**
     * Returns false and leaves initialized false if the SDK throws during setup or reports that it
     * is not initialized. In that case no listeners are registered and resultCallbacks stays null.
     */
    @Override
    public boolean initialize() {

        try {
            SNBLEManager snBleManager = SNBLEManager.getInstance();
            // The SDK is initialized with the application context. Its own isSDKInitialized check,
            // not a thrown exception, is what catches a rejected key.
            snBleManager.initSDK(operateManager.context, "YOUR_APP_KEY");
            if(!snBleManager.isSDKInitialized()) {
                LogHelper.d("SlimFit+ initialization failed (appKey is incorrect).");
                return false;
            }
        } catch (Exception e) {
            LogHelper.d("SlimFit+ initialization failed.");
            return false;
        }

        // Copies the local name arrays into the inherited collections that are used for name
        // matching. The length guards skip empty arrays.
        if (_exactDeviceNames.length > 0) {
            exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
        }
        if (_particularDeviceNames.length > 0) {
            particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));
        }


        SNBLEManager snBleManager = SNBLEManager.getInstance();
        // Both listeners are registered on the SDK singleton, so every data and event callback
        // from any link reaches this object.
        snBleManager.setOnDeviceDataReceiveListener(deviceDataReceiveListener);
        snBleManager.setOnDeviceEventListener(deviceEventListener);

        // The map is created before initialized becomes true, so data that arrives once the flag
        // is set always finds a non-null map.
        resultCallbacks = new SparseArray<>();
        initialized = true;

        LogHelper.d("Initialized SlimFit+.");
        return true;
    }

    /**
     * Releases the SDK and ignores any exception it throws, then drops all result callbacks and
     * the static instance. When not initialized it only logs.
     */
    @Override
    public void deinitialize() {
        if(initialized) {
            try {
                SNBLEManager snBleManager = SNBLEManager.getInstance();
                snBleManager.releaseSDK();
            } catch(Exception e) {
                /* nothing */
            }
            // Setting the map to null after clearing it makes the data-receive listener return
            // early for any event still delivered.
            resultCallbacks.clear();
            resultCallbacks = null;
            instance = null;
            initialized = false;
        }
        LogHelper.d("Deinitialized SlimFit+.");
    }

    /**
     * Answers result exactly once. It answers true when a link already exists or is being made, or
     * when the SDK accepts the connect request. It answers false when not initialized or when the
     * SDK refuses the request.
     */
    @Override
    public void connect(String macAddress, UserProfile profile, MethodChannel.Result result) {
        ConnectedDevice connectedDevice = new ConnectedDevice(this.deviceModel, macAddress);

        if(initialized) {
            SNBLEManager snBleManager = SNBLEManager.getInstance();

            // When the SDK already has a link, no new connection is made. The pending address is
            // cleared and the setup sequence runs again for the given macAddress and profile.
            if (snBleManager.isConnected()) {
                tryConnectAddress = "";
                updateConnectedDevice(connectedDevice, profile);
                result.success(true);
                return;
            }
            else if (snBleManager.isConnecting()) {
                // A connection already in progress counts as success, and the stored attempt
                // fields are left as they are.
                result.success(true);
                return;
            }

            // Clearing the last-connected fields means the new link's onNotifyEnable waits until
            // onConnected has filled them for this attempt.
            clearLastConnected();
            tryConnectAddress = macAddress;
            tryConnectUserProfile = profile;

            // The inherited checker starts before the SDK call, so its timeout covers the whole
            // attempt. onNotifyEnable, onDisconnected and onFailed stop it.
            startConnectionChecker();
            if (SNBLEManager.getInstance().connect(tryConnectAddress, deviceConnectListener)) {
                // State 1 is what lets onFailed report a failure and onNotifyEnable start the
                // setup.
                lastState = 1;
                result.success(true);
                return;
            }
        }

        result.success(false);
    }

    /**
     * Returns true whenever initialized, even if nothing was connected, and false otherwise. With
     * silent set, the last-connected fields are emptied before the SDK disconnect call, so an
     * onDisconnected delivered during that call finds no address and sends no deviceDisconnected
     * event.
     */
    public boolean disconnect(boolean silent) {
        SNBLEManager snBleManager = SNBLEManager.getInstance();

        if(initialized) {
            // Clearing the pending attempt first makes a later onFailed only log, because it
            // reports only while tryConnectAddress is non-empty.
            clearTryConnect();
            if(snBleManager.isConnected() || snBleManager.isConnecting()) {
                if(silent) clearLastConnected();
                snBleManager.disconnect();
            }
            // Runs whether or not the SDK had a link, so the object always ends with no known
            // connection.
            clearLastConnected();
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Drives lastState. A connect request or onConnected sets it to 1, onNotifyEnable sets it to
     * 2, and onDisconnected sets it to 0. onFailed also resets it to 0 when it reports a failed
     * attempt.
     */
    private final OnDeviceConnectListener deviceConnectListener = new OnDeviceConnectListener() {
        @Override
        public void onConnected() {
            // The address comes from the SDK rather than from tryConnectAddress. The pending
            // fields are then cleared, so a failure reported after this point is only logged.
            lastConnectedAddress = SNBLEManager.getInstance().getDeviceMacAddress();
            lastConnectedUserProfile =  UserProfile.fromUserProfile(tryConnectUserProfile);
            clearTryConnect();

            // Keeps state 1 or 2 as it is and lifts any other value to 1. That way a link the SDK
            // makes without connect() still lets onNotifyEnable start the setup.
            if (lastState != 1 && lastState != 2)
                lastState = 1;

        }

        @Override
        public void onNotifyEnable() {
            // Example: connect() sets 1, onConnected fills the address and profile, and then this
            // callback sets 2 and runs updateConnectedDevice. If state had already dropped to 0,
            // or onConnected never filled the fields, it only records state 2. A repeat while the
            // state is already 2 runs the setup again.
            final int prevLastState = lastState;
            lastState = 2;

            if ((prevLastState == 1 || prevLastState == 2) && !lastConnectedAddress.isEmpty() && lastConnectedUserProfile != null) {
                stopConnectionChecker();
                ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, lastConnectedAddress);
                updateConnectedDevice(connectedDevice, lastConnectedUserProfile);
            }
        }

        @Override
        public void onDisconnected() {
            // Only a link that reached state 2 with a known address produces deviceDisconnected. A
            // drop during connecting is left to onFailed or the connection checker.
            final int prevLastState = lastState;
            lastState = 0;

            if (prevLastState == 2 && !lastConnectedAddress.isEmpty()) {
                stopConnectionChecker();
                ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, lastConnectedAddress);
                clearLastConnected();
                // Stops the phone alarm that the find-phone event may have started, so it does not
                // keep sounding after the band is gone.
                deviceManager.stopAlarm();
                deviceManager.runFlutterEventHandler("deviceDisconnected", connectedDevice.toJsonString());
            }
        }

        @Override
        public void onFailed(int errorType) {
            // The state is read before the switch. Codes other than the five listed are logged
            // through GattError.parse.
            final int prevLastState = lastState;

            switch (errorType) {
                case -101:
                    LogHelper.d("SlimFit+: Bluetooth status: Connection error: Notification service open error.");
                    break;
                case -3:
                    LogHelper.d("SlimFit+: Bluetooth status: Connection error: Turn on notification timeout.");
                    break;
                case -100:
                    LogHelper.d("SlimFit+: Bluetooth status: Connection error: Found service error.");
                    break;
                case -2:
                    LogHelper.d("SlimFit+: Bluetooth status: Connection error: Found service timed out.");
                    break;
                case -1:
                    LogHelper.d("SlimFit+: Bluetooth status: Connection error: Connection timed out.");
                    break;
                default:
                    LogHelper.d("SlimFit+: Bluetooth status: " + "unknown error: " + GattError.parse(errorType));
                    break;
            }

            // Reports only a failure during connecting with an attempt still pending. Because
            // onConnected clears tryConnectAddress, a failure after the link came up is only
            // logged.
            if (prevLastState == 1 && !tryConnectAddress.isEmpty()) {
                stopConnectionChecker();
                ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, tryConnectAddress);
                clearTryConnect();
                lastState = 0;
                deviceManager.runFlutterEventHandler("deviceConnectionFailed",connectedDevice.toJsonString());
            }
        }
    };

    /**
     * The SDK eventID is mapped to an SnOperation and looked up in resultCallbacks. A registered
     * operation takes the event. Without one, the event is treated as live data and only the
     * handled event types produce Flutter events.
     */
    private final OnDeviceDataReceiveListener deviceDataReceiveListener = (eventID, objects) -> {
        if (resultCallbacks == null)
            return;

        SnOperation operationType = SnOperation.forEventType(eventID);
        IDeviceOperation o = resultCallbacks.get(operationType.ordinal());

        if (o != null) {
            // bit 2: remove the callback once it succeeded
            if ((o.getRemoveOperationStatus() & 2) == 2)
                clearResultCallback(operationType);
            o.onSuccess(eventID, objects);
        }
        else {
            // Only reached when no operation has claimed the event, for example outside
            // synchronize or after its onFinish cleared the map.
            HeartRateValue heartRateValue;
            BloodPressureValue bloodPressureValue;
            BloodOxygenValue bloodOxygenValue;

            switch (eventID) {
                case 1048576: {
                    // real-time sport data
                    SportValue sportValue = SNDeviceData.getSportValue(objects);

                    int steps = sportValue.getStep();
                    int distance = sportValue.getDistance();
                    int calories = sportValue.getCalorie();
                    // Any negative step, distance or calorie value drops the whole sample, and no
                    // event is sent.
                    if (steps >= 0 && distance >= 0 && calories >= 0) {
                        // The payload carries lastConnectedAddress, which is empty if no link was
                        // confirmed.
                        SyncRealData realData = new SyncRealData(lastConnectedAddress, deviceModel);
                        realData.setData(steps, distance, calories);
                        deviceManager.runFlutterEventHandler("realTimeData", realData.toJsonString());
                    }
                    break;
                }


                // An exception from the parse is swallowed, and a value is sent only when one was
                // parsed, so a bad frame produces no event.
                case 2097154:
                    heartRateValue = null;
                    try {
                        heartRateValue = SNDeviceData.getHeartRateValue(objects);
                    } catch (Exception e) {
                    /* nothing */
                    }
                    if (heartRateValue != null)
                        deviceManager.runFlutterEventHandler("heartDetectValue", heartRateValue.getHeartRate());
                    break;
                // Handled the same way as the heart rate event: a parse failure is silent and a
                // parsed value is sent as a bare number.
                case 2097155:
                    bloodOxygenValue = null;
                    try {
                        bloodOxygenValue = SNDeviceData.getBloodOxygenValue(objects);
                    } catch (Exception e) {
                    /* nothing */
                    }
                    if (bloodOxygenValue != null)
                        deviceManager.runFlutterEventHandler("bloodOxygenDetectValue", bloodOxygenValue.getBloodOxygen());
                    break;
                case 2097156:
                    bloodPressureValue = null;
                    try {
                        bloodPressureValue = SNDeviceData.getBloodPressureValue(objects);
                    } catch (Exception e) {
                    /* nothing */
                    }
                    // Example: systolic 120 and diastolic 80 give a JSON object with
                    // "systolic":"120", "diastolic":"80", "progress":"100" and "maxDuration":"0",
                    // all as strings. The order of the keys may vary because a HashMap is used.
                    if (bloodPressureValue != null) {
                        int bloodPressureSystolic = bloodPressureValue.getSystolic();
                        int bloodPressureDiastolic = bloodPressureValue.getDiastolic();
                        LogHelper.d("BloodPressure: systolic/diastolic = " + bloodPressureSystolic + "/" + bloodPressureDiastolic + " mmHg");
                        Map<String, String> data = new HashMap<>();
                        data.put("systolic", Integer.toString(bloodPressureSystolic));
                        data.put("diastolic", Integer.toString(bloodPressureDiastolic));
                        data.put("progress", Integer.toString(100));
                        data.put("maxDuration", Integer.toString(0));
                        deviceManager.runFlutterEventHandler("bloodPressureDetectValue", new JSONObject(data).toString());
                    }
                    break;
                // Other unclaimed event IDs are only logged.
                default:
                    LogHelper.d("OnDeviceDataReceiveListener: type = " + eventID);
                    break;
            }
        }
    };

    /**
     * Maps device-side event IDs to phone actions such as camera, find-phone, media control and
     * call handling. It does not use resultCallbacks, so these events are handled whatever
     * operation is in progress.
     */
    private final OnDeviceEventListener deviceEventListener = eventID -> {
        switch (eventID) {
            case 2097152:
                deviceManager.runFlutterEventHandler("selfieTakePhoto", null);
                break;
            case 2097159:
                // The alarm started here is stopped in onDisconnected when the link drops.
                deviceManager.startAlarm(false);
                deviceManager.runFlutterEventHandler("phoneFind", null);
                break;
            case 2097161:
                AudioManagerControl.playOrPause(deviceManager);
                break;
            case 2097169:
                AudioManagerControl.previous(deviceManager);
                break;
            case 2097168:
                AudioManagerControl.next(deviceManager);
                break;
            case 2097157:
                CallReceiver.endCall(operateManager.context);
                break;
            // Mutes only while the phone is ringing, so the event does nothing outside an incoming
            // call.
            case 2097158:
                if (CallReceiver.isRinging())
                    CallReceiver.muteRinger(operateManager.context);
                break;
            default:
                LogHelper.d("deviceEventListener: " + eventID);
                break;
        }
    };

    /**
     * The progress fraction starts at 2 out of maxProgressSteps, and each finished step adds 1.
     * Example with a profile: 2/5 = 0.4, time 0.6, device info 0.8, profile 1.0. Without a
     * profile: 2/4 = 0.5, then 0.75 and 1.0. Tasks are queued in this order with a 2000 ms limit
     * each.
     */
    private void updateConnectedDevice(ConnectedDevice connectedDevice, UserProfile profile) {
        SynchronizedExecutor executor = new SynchronizedExecutor();
        int maxProgressSteps = (profile != null ? 1 : 0) + 4;
        AtomicInteger processedProgressStep = new AtomicInteger(0);
        SnOperationStatus deviceInfoDataStatus = new SnOperationStatus();

        // The Bluetooth name is taken from the cached value for the address before the first
        // progress event, so every progress payload carries it.
        connectedDevice.setBluetoothName(BluetoothUtils.getCachedBluetoothDeviceName(deviceManager, connectedDevice.getMacAddress()));
        connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(2) / maxProgressSteps);
        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

        // Sends the phone's current time. It returns false once the command is sent and leaves
        // completion to the send acknowledgement through setFinished or setError. If no command
        // bytes are built, it marks an error and returns true.
        SynchronizedCallable taskCallable = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                byte[] cmd = SNCMD.getInstance().setDeviceTime(System.currentTimeMillis());
                if (cmd != null) {
                    SynchronizedCallable callable = this;
                    OnDeviceCommStatusListener mListener = new OnDeviceCommStatusListener() {
                        @Override
                        public void onResponse(boolean success) {
                            // The listener removes itself on its first response, so it is not
                            // called again for later commands.
                            SNBLEManager.getInstance().removeListener(this);
                            if (success) {
                                LogHelper.d("setDeviceTime - SUCCESS");
                                connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(1) / maxProgressSteps);
                                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                                callable.setFinished();
                            } else {
                                LogHelper.d("setDeviceTime - ERROR");
                                callable.setError();
                            }
                        }
                    };
                    SNBLEManager.getInstance().removeListener(mListener);
                    SNBLEManager.getInstance().sendCMD(cmd, mListener);
                    return false;
                }
                this.setError();
                return true;
            }
        };

        SynchronizedTask task = new SynchronizedTask(taskCallable, 2000, true);
        executor.add(task);

        // Completion comes from the DATA_DEVICE_INFO result callback when the data arrives. The
        // send acknowledgement only records that the request was sent, or fails the task.
        taskCallable = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                byte[] cmd = SNCMD.getInstance().getDeviceInfo();
                if (cmd != null) {
                    SynchronizedCallable callable = this;
                    setResultCallback(SnOperation.DATA_DEVICE_INFO, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int eventID, Object... objects) {
                            // Data arriving after the task has finished is ignored, so progress is
                            // not counted twice.
                            if (!callable.isFinished()) {
                                deviceInfoDataStatus.setResponseCall();
                                LogHelper.d("DATA_DEVICE_INFO On success, type: " + eventID + ", operationId: " + getOperationId() + ", return (" + objects.length + ")");

                                DeviceInfoBean deviceInfoBean = null;
                                try {
                                    deviceInfoBean = SNDeviceData.getDeviceInfoBean(objects);
                                } catch (Exception e) {
                                    /* nothing */
                                }

                                if (deviceInfoBean != null) {
                                    int deviceId = deviceInfoBean.getDeviceID();
                                    int version = deviceInfoBean.getDeviceVersion();
                                    // A parse failure leaves any earlier deviceVersion as it was,
                                    // but the step still counts as done and progress moves on.
                                    SlimFitDevice.this.deviceVersion = new Version(deviceId, version).setMinorLeadZeros(minorVersionLeadZeros);
                                }

                                deviceInfoDataStatus.setDataProcessed();

                                connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(1) / maxProgressSteps);
                                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

                                callable.setFinished();
                            }
                        }

                        @Override
                        public void onError(int eventID) {
                            LogHelper.d("DATA_DEVICE_INFO On error, type: " + eventID + ", operationId: " + getOperationId());
                            callable.setError();
                        }
                    });

                    OnDeviceCommStatusListener mListener = new OnDeviceCommStatusListener() {
                        @Override
                        public void onResponse(boolean success) {
                            SNBLEManager.getInstance().removeListener(this);
                            // A late acknowledgement for a task that already finished changes
                            // nothing.
                            if (!callable.isFinished()) {
                                if (success) {
                                    deviceInfoDataStatus.setRequestSent();
                                    LogHelper.d("getDeviceInfo - SUCCESS");
                                }
                                else {
                                    LogHelper.d("getDeviceInfo - ERROR");
                                    callable.setError();
                                }
                            }
                        }
                    };
                    SNBLEManager.getInstance().removeListener(mListener);
                    SNBLEManager.getInstance().sendCMD(cmd, mListener);
                    return false;
                }
                this.setError();
                return true;
            }

            @Override
            public boolean isErrorAfterTimeout() {
                //If last instruction was sent (and response call was called), no need to crash entire procedure
                if (deviceInfoDataStatus.isFinishState()) {
                    if (!deviceInfoDataStatus.getDataProcessed()) {
                        connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(1) / maxProgressSteps);
                        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                    }
                    return false;
                }
                else
                    return true;
            }
        };

        task = new SynchronizedTask(taskCallable, 2000, true);
        executor.add(task);

        // Added only with a profile, which matches the extra step counted in maxProgressSteps.
        if (profile != null) {
            taskCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    // Encoding used by the command: male is 1 and any other gender is 2, left hand
                    // is 0 and otherwise 1, and unitMetric is 1 only for the "en" locale. Two
                    // further arguments are passed as 0.
                    int gender = profile.gender == Gender.MALE ? 1 : 2;
                    int age = profile.getAge();
                    float height = profile.height;
                    float weight = (float)profile.weight;
                    int hand = profile.wearingHabit == WearingHabit.LEFT_HAND ? 0 : 1;
                    int unitMetric = deviceManager.getCurrentLocaleCode().equals("en") ? 1 : 0;
                    // Uses the current app locale. This runs after the device-info task was
                    // queued, so getClientLanguage can see the version if that step parsed one.
                    int deviceLanguage = getClientLanguage();
                    int targetSteps = profile.stepTarget;

                    byte[] cmd = SNCMD.getInstance().setDeviceUserInfo(gender, age, height, weight, hand, unitMetric, 0, 0, deviceLanguage, targetSteps);
                    if (cmd != null) {
                        SynchronizedCallable callable = this;
                        OnDeviceCommStatusListener mListener = new OnDeviceCommStatusListener() {
                            @Override
                            public void onResponse(boolean success) {
                                SNBLEManager.getInstance().removeListener(this);
                                if (success) {
                                    LogHelper.d("setDeviceUserInfo - SUCCESS");
                                    connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(1) / maxProgressSteps);
                                    deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                                    callable.setFinished();
                                } else {
                                    LogHelper.d("setDeviceUserInfo - ERROR");
                                    callable.setError();
                                }
                            }
                        };
                        SNBLEManager.getInstance().removeListener(mListener);
                        SNBLEManager.getInstance().sendCMD(cmd, mListener);
                        return false;
                    }
                    this.setError();
                    return true;
                }
            };

            task = new SynchronizedTask(taskCallable, 2000, true);
            executor.add(task);
        }

        // The progress data is removed before building the final payload. Any warning or error
        // fails the whole connection: the last-connected fields are cleared and
        // deviceConnectionFailed is sent, but the SDK link is not closed here.
        executor.onFinish = executor1 -> {
            connectedDevice.setData(null);
            String connectedDeviceJson = connectedDevice.toJsonString();

            if (!executor1.hasWarning() && !executor1.hasError()) {
                LogHelper.d("EXECUTOR SUCCESS");
                // The connected model is recorded only when every step succeeded.
                deviceManager.setConnectedDeviceModel(operateManager, deviceModel);
                deviceManager.runFlutterEventHandler("deviceConnected", connectedDeviceJson);
            } else {
                LogHelper.d("EXECUTOR ERROR");
                clearLastConnected();
                deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDeviceJson);
            }
        };

        executor.startInThread();
    }

    /**
     * Needs a confirmed address and a non-zero state, otherwise it sends synchronizationFailed
     * with a disconnect flag. It queues five tasks: heart rate history, sport history, sport-mode
     * history, sleep history and real-time totals. Each adds 1/6 to progress, for example 0.167
     * after the first. Results build up in syncData.
     */
    @Override
    public void synchronize(String macAddress, LocalDateTime lastSynchronization, boolean isManualSynchronization, UserProfile profile) {
        ConnectedDevice connectedDevice = new ConnectedDevice(DeviceModel.SLIMFIT, macAddress);
        deviceManager.runFlutterEventHandler("synchronizing", connectedDevice.toJsonString());
        SyncData syncData = new SyncData();
        SynchronizedExecutor executor = new SynchronizedExecutor();
        int totalProgressSteps = 6;
        AtomicInteger processedProgressStep = new AtomicInteger(0);
        SnOperationStatus heartRateDataStatus = new SnOperationStatus();
        SnOperationStatus sportDataStatus = new SnOperationStatus();
        SnOperationStatus sportModeDataStatus = new SnOperationStatus();
        SnOperationStatus sleepDataStatus = new SnOperationStatus();
        SnOperationStatus realDataStatus = new SnOperationStatus();

        // The macAddress argument only labels the payload. Whether a link exists is decided from
        // lastConnectedAddress and lastState.
        if (!lastConnectedAddress.isEmpty() && lastState != 0) {

            SynchronizedCallable taskCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    byte[] cmd = SNCMD.getInstance().getHistoryHeartRateData();
                    if (cmd != null) {
                        SynchronizedCallable callable = this;
                        setResultCallback(SnOperation.HISTORY_HEART_RATE_DATA, new IDeviceOperation() {
                            @Override
                            public void onSuccess(int eventID, Object... objects) {
                                if (!callable.isFinished()) {
                                    heartRateDataStatus.setResponseCall();
                                    LogHelper.d("HISTORY_HEART_RATE_DATA On success, type: " + eventID + ", operationId: " + getOperationId() + ", return (" + objects.length + ")");

                                    List<HeartRateBean> heartRateBeans = null;

                                    try {
                                        heartRateBeans = SNDeviceData.getHeartRateBean(objects);
                                    } catch (Exception e) {
                                        /* nothing */
                                    }

                                    if (heartRateBeans != null) {
                                        // Walks the list from last to first, so syncData receives
                                        // heart rate entries in the reverse of the SDK's order.
                                        for (int i = heartRateBeans.size() - 1; i >= 0; i--) {
                                            HeartRateBean heartRateBean = heartRateBeans.get(i);
                                            syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromHeartRateBean(heartRateBean));
                                        }
                                    }
                                    heartRateDataStatus.setDataProcessed();

                                    connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(1) / (double)totalProgressSteps);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                    callable.setFinished();
                                }
                            }

                            @Override
                            public void onError(int eventID) {
                                LogHelper.d("HISTORY_HEART_RATE_DATA On error, type: " + eventID + ", operationId: " + getOperationId());
                                callable.setError();
                            }
                        });

                        OnDeviceCommStatusListener mListener = new OnDeviceCommStatusListener() {
                            @Override
                            public void onResponse(boolean success) {
                                SNBLEManager.getInstance().removeListener(this);
                                if (!callable.isFinished()) {
                                    if (success) {
                                        heartRateDataStatus.setRequestSent();
                                        // After the device acknowledges, the task gets 8000 ms
                                        // more on top of its 7000 ms, to allow for the history
                                        // transfer.
                                        callable.increaseExecutionTime(8000);
                                        LogHelper.d("getHistoryHeartRateData - SUCCESS");
                                    }
                                    else {
                                        LogHelper.d("getHistoryHeartRateData - ERROR");
                                        callable.setError();
                                    }
                                }
                            }
                        };
                        SNBLEManager.getInstance().removeListener(mListener);
                        SNBLEManager.getInstance().sendCMD(cmd, mListener);
                        return false;
                    }
                    this.setError();
                    return true;
                }

                @Override
                public boolean isErrorAfterTimeout() {
                    // Same timeout rule as the other tasks. A request that reached its finish
                    // state only adds its progress step and does not fail the sync.
                    if (heartRateDataStatus.isFinishState()) {
                        //If last instruction was sent (and response call was called), no need to crash entire procedure
                        if (!heartRateDataStatus.getDataProcessed()) {
                            connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(1) / (double)totalProgressSteps);
                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                        }
                        return false;
                    }
                    else
                        return true;
                }
            };

            // The first task is given a 7000 ms limit.
            SynchronizedTask task = new SynchronizedTask(taskCallable, 7000, true);
            executor.add(task);

            taskCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    byte[] cmd = SNCMD.getInstance().getHistorySportData();
                    if (cmd != null) {
                        SynchronizedCallable callable = this;
                        setResultCallback(SnOperation.HISTORY_SPORT_DATA, new IDeviceOperation() {
                            @Override
                            public void onSuccess(int eventID, Object... objects) {
                                if (!callable.isFinished()) {
                                    sportDataStatus.setResponseCall();
                                    LogHelper.d("HISTORY_SPORT_DATA On success, type: " + eventID + ", operationId: " + getOperationId() + ", return (" + objects.length + ")");

                                    List<SportBean> sportBeans = null;

                                    try {
                                        sportBeans = SNDeviceData.getSportBean(objects);
                                    } catch (Exception e) {
                                        /* nothing */
                                    }

                                    if (sportBeans != null) {
                                        // Sport entries are read in list order, and each bean adds
                                        // both step and calorie data.
                                        for (int i = 0; i < sportBeans.size(); i++) {
                                            SportBean sportData = sportBeans.get(i);
                                            syncData.addStepsFromDataList(SyncStepDataList.fromSportBean(sportData));
                                            syncData.addCaloriesFromDataList(SyncCalorieDataList.fromSportBean(sportData));
                                        }
                                    }
                                    sportDataStatus.setDataProcessed();

                                    connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(1) / (double)totalProgressSteps);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                    callable.setFinished();
                                }
                            }

                            @Override
                            public void onError(int eventID) {
                                LogHelper.d("HISTORY_SPORT_DATA On error, type: " + eventID + ", operationId: " + getOperationId());
                                callable.setError();
                            }
                        });

                        OnDeviceCommStatusListener mListener = new OnDeviceCommStatusListener() {
                            @Override
                            public void onResponse(boolean success) {
                                SNBLEManager.getInstance().removeListener(this);
                                if (!callable.isFinished()) {
                                    if (success) {
                                        sportDataStatus.setRequestSent();
                                        // Extends the 12000 ms sport task by 8000 ms once the
                                        // request is acknowledged.
                                        callable.increaseExecutionTime(8000);
                                        LogHelper.d("getHistorySportData - SUCCESS");
                                    } else {
                                        LogHelper.d("getHistorySportData - ERROR");
                                        callable.setError();
                                    }
                                }
                            }
                        };
                        SNBLEManager.getInstance().removeListener(mListener);
                        SNBLEManager.getInstance().sendCMD(cmd, mListener);
                        return false;
                    }
                    setError();
                    return true;

                }

                @Override
                public boolean isErrorAfterTimeout() {
                    if (sportDataStatus.isFinishState()) {
                        //If last instruction was sent (and response call was called), no need to crash entire procedure
                        if (!sportDataStatus.getDataProcessed()) {
                            connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(1) / (double)totalProgressSteps);
                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                        }
                        return false;
                    }
                    else
                        return true;
                }
            };

            task = new SynchronizedTask(taskCallable, 12000, true);
            executor.add(task);

            taskCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    byte[] cmd = SNCMD.getInstance().getHistorySportModelData();
                    if (cmd != null) {
                        SynchronizedCallable callable = this;
                        setResultCallback(SnOperation.HISTORY_SPORT_MODE_DATA, new IDeviceOperation() {
                            @Override
                            public void onSuccess(int eventID, Object... objects) {
                                if (!callable.isFinished()) {
                                    sportModeDataStatus.setResponseCall();
                                    LogHelper.d("HISTORY_SPORT_MODE_DATA On success, type: " + eventID + ", operationId: " + getOperationId() + ", return (" + objects.length + ")");

                                    List<SportModeBean> sportModeBeans = null;

                                    try {
                                        sportModeBeans = SNDeviceData.getSportModeBean(objects);
                                    } catch (Exception e) {
                                        /* nothing */
                                    }

                                    if (sportModeBeans != null) {
                                        // Sport-mode entries are added from last to first, the
                                        // same way as heart rate.
                                        for (int i = sportModeBeans.size() - 1; i >= 0; i--) {
                                            SportModeBean sportModeData = sportModeBeans.get(i);
                                            syncData.addSportData(SyncSportData.fromDalvanexSportModeBean(sportModeData));
                                        }
                                    }

                                    sportModeDataStatus.setDataProcessed();

                                    connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(1) / (double)totalProgressSteps);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                    callable.setFinished();
                                }
                            }

                            @Override
                            public void onError(int eventID) {
                                LogHelper.d("HISTORY_SPORT_MODE_DATA On error, type: " + eventID + ", operationId: " + getOperationId());
                                callable.setError();
                            }
                        });

                        OnDeviceCommStatusListener mListener = new OnDeviceCommStatusListener() {
                            @Override
                            public void onResponse(boolean success) {
                                SNBLEManager.getInstance().removeListener(this);
                                if (!callable.isFinished()) {
                                    if (success) {
                                        sportModeDataStatus.setRequestSent();
                                        // Unlike the heart rate and sport requests, the sport-mode
                                        // and sleep acknowledgements do not extend the time limit.
                                        LogHelper.d("getHistorySportModeData - SUCCESS");
                                    }
                                    else {
                                        LogHelper.d("getHistorySportModeData - ERROR");
                                        callable.setError();
                                    }
                                }
                            }
                        };
                        SNBLEManager.getInstance().removeListener(mListener);
                        SNBLEManager.getInstance().sendCMD(cmd, mListener);
                        return false;
                    }
                    this.setError();
                    return true;
                }

                @Override
                public boolean isErrorAfterTimeout() {
                    if (sportModeDataStatus.isFinishState()) {
                        //If last instruction was sent (and response call was called), no need to crash entire procedure
                        if (!sportModeDataStatus.getDataProcessed()) {
                            connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(1) / (double)totalProgressSteps);
                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                        }
                        return false;
                    }
                    else
                        return true;
                }
            };

            // Sport-mode history gets 7000 ms.
            task = new SynchronizedTask(taskCallable, 7000, true);
            executor.add(task);

            taskCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    byte[] cmd = SNCMD.getInstance().getHistorySleepData();
                    if (cmd != null) {
                        SynchronizedCallable callable = this;
                        setResultCallback(SnOperation.HISTORY_SLEEP_DATA, new IDeviceOperation() {
                            @Override
                            public void onSuccess(int eventID, Object... objects) {
                                if (!callable.isFinished()) {
                                    sleepDataStatus.setResponseCall();
                                    LogHelper.d("HISTORY_SLEEP_DATA On success, type: " + eventID + ", operationId: " + getOperationId() + ", return (" + objects.length + ")");

                                    List<SleepBean> sleepBeans = null;

                                    try {
                                        sleepBeans = SNDeviceData.getSleepBean(objects);
                                    } catch (Exception e) {
                                        /* nothing */
                                    }

                                    if (sleepBeans != null) {
                                        for (int i = 0; i < sleepBeans.size(); i++) {
                                            SleepBean sleepData = sleepBeans.get(i);
                                            // Each night's detail records are added to syncData
                                            // one by one, without the enclosing SleepBean.
                                            for (SleepBean.SleepDetailsBean sleepDetailsBean : sleepData.getSleepDetailsBeans()) {
                                                syncData.addSleepData(SyncSleepData.fromSleepDetailsBean(sleepDetailsBean));
                                            }
                                        }
                                    }

                                    sleepDataStatus.setDataProcessed();

                                    connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(1) / (double)totalProgressSteps);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                    callable.setFinished();
                                }
                            }

                            @Override
                            public void onError(int eventID) {
                                LogHelper.d("HISTORY_SLEEP_DATA On error, type: " + eventID + ", operationId: " + getOperationId());
                                callable.setError();
                            }
                        });

                        OnDeviceCommStatusListener mListener = new OnDeviceCommStatusListener() {
                            @Override
                            public void onResponse(boolean success) {
                                SNBLEManager.getInstance().removeListener(this);
                                if (!callable.isFinished()) {
                                    if (success) {
                                        sleepDataStatus.setRequestSent();
                                        LogHelper.d("getHistorySleepData - SUCCESS");
                                    }
                                    else {
                                        LogHelper.d("getHistorySleepData - ERROR");
                                        callable.setError();
                                    }
                                }
                            }
                        };
                        SNBLEManager.getInstance().removeListener(mListener);
                        SNBLEManager.getInstance().sendCMD(cmd, mListener);
                        return false;
                    }
                    this.setError();
                    return true;
                }

                @Override
                public boolean isErrorAfterTimeout() {
                    if (sleepDataStatus.isFinishState()) {
                        //If last instruction was sent (and response call was called), no need to crash entire procedure
                        if (!sleepDataStatus.getDataProcessed()) {
                            connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(1) / (double)totalProgressSteps);
                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                        }
                        return false;
                    }
                    else
                        return true;
                }
            };

            // Sleep history gets 9000 ms.
            task = new SynchronizedTask(taskCallable, 9000, true);
            executor.add(task);


            taskCallable = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    byte[] cmd = SNCMD.getInstance().getRealTimeSportData();
                    if (cmd != null) {
                        SynchronizedCallable callable = this;
                        setResultCallback(SnOperation.DATA_REAL_TIME_SPORT_DATA, new IDeviceOperation() {
                            @Override
                            public void onSuccess(int eventID, Object... objects) {
                                if (!callable.isFinished()) {
                                    realDataStatus.setResponseCall();
                                    LogHelper.d("DATA_REAL_TIME_SPORT_DATA On success, type: " + eventID + ", operationId: " + getOperationId() + ", return (" + objects.length + ")");

                                    SportValue data = null;
                                    try {
                                        data = SNDeviceData.getSportValue(objects);
                                    } catch (Exception e) {
                                        /* nothing */
                                    }

                                    if (data != null) {
                                        // Real-time totals replace any values syncData held
                                        // before, rather than adding to them.
                                        syncData.setRealSteps(data.getStep());
                                        syncData.setRealDistance(data.getDistance());
                                        syncData.setRealCalories(data.getCalorie());
                                    }

                                    realDataStatus.setDataProcessed();

                                    connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(1) / (double)totalProgressSteps);
                                    deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                    callable.setFinished();
                                }
                            }

                            @Override
                            public void onError(int eventID) {
                                LogHelper.d("DATA_REAL_TIME_SPORT_DATA On error, type: " + eventID + ", operationId: " + getOperationId());
                                callable.setError();
                            }
                        });

                        OnDeviceCommStatusListener mListener = new OnDeviceCommStatusListener() {
                            @Override
                            public void onResponse(boolean success) {
                                SNBLEManager.getInstance().removeListener(this);
                                if (!callable.isFinished()) {
                                    if (success) {
                                        realDataStatus.setRequestSent();
                                        // Extends the 7000 ms real-time task by 8000 ms once the
                                        // request is acknowledged.
                                        callable.increaseExecutionTime(8000);
                                        LogHelper.d("getRealTimeSportData - SUCCESS");
                                    }
                                    else {
                                        LogHelper.d("getRealTimeSportData - ERROR");
                                        callable.setError();
                                    }
                                }
                            }
                        };
                        SNBLEManager.getInstance().removeListener(mListener);
                        SNBLEManager.getInstance().sendCMD(cmd, mListener);
                        return false;
                    }
                    this.setError();
                    return true;
                }

                @Override
                public boolean isErrorAfterTimeout() {
                    if (realDataStatus.isFinishState()) {
                        //If last instruction was sent (and response call was called), no need to crash entire procedure
                        if (!realDataStatus.getDataProcessed()) {
                            connectedDevice.setDoubleData("progress", (double)processedProgressStep.addAndGet(1) / (double)totalProgressSteps);
                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());
                        }
                        return false;
                    }
                    else
                        return true;
                }
            };

            task = new SynchronizedTask(taskCallable, 7000, true);
            executor.add(task);


            // All result callbacks are cleared first, including any left from the connection
            // setup, so later live data goes back to the default handlers. Only a run with no
            // warning and no error sends synchronized with the collected data.
            executor.onFinish = executor1 -> {
                clearResultCallbacks();
                LogHelper.d("After EXE");
                LogHelper.d("EXE isFinished: " + executor1.isFinished());
                LogHelper.d("EXE hasWarning: " + executor1.hasWarning());
                LogHelper.d("EXE hasError: " + executor1.hasError());

                if (!executor1.hasWarning() && !executor1.hasError()) {
                    try {
                        // If serializing throws a JSONException, the payload has no data but
                        // synchronized is still sent.
                        connectedDevice.setData(syncData.toJson());
                    } catch (JSONException e) {
                        /* nothing */
                    }

                    LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());
                    deviceManager.runFlutterEventHandler("synchronized", connectedDevice.toJsonString());
                } else {
                    deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
                }
            };

            executor.startInThread();
        }
        else {
            // No confirmed link: failure is reported at once, with disconnect set to "1" so the
            // receiver can tell this case from a failed transfer.
            Map<String, String> data = new HashMap<>();
            data.put("disconnect", "1");
            connectedDevice.setData(new JSONObject(data));
            deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
        }
    }

    /**
     * Runs only the sport-mode history request, with no progress events and no connection check.
     * The payload's address is empty, and a failure sends sportSynchronizationFailed with no
     * payload.
     */
    @Override
    public void synchronizeSport(UserProfile profile) {
        ConnectedDevice connectedDevice = new ConnectedDevice(this.deviceModel, "");
        deviceManager.runFlutterEventHandler("sportSynchronizing", null);
        SyncData syncData = new SyncData();
        SynchronizedExecutor executor = new SynchronizedExecutor();
        SnOperationStatus sportModeDataStatus = new SnOperationStatus();

        SynchronizedCallable taskCallable = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                byte[] cmd = SNCMD.getInstance().getHistorySportModelData();
                if (cmd != null) {
                    SynchronizedCallable callable = this;
                    setResultCallback(SnOperation.HISTORY_SPORT_MODE_DATA, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int eventID, Object... objects) {
                            if (!callable.isFinished()) {
                                sportModeDataStatus.setResponseCall();
                                LogHelper.d("HISTORY_SPORT_MODE_DATA On success, type: " + eventID + ", operationId: " + getOperationId() + ", return (" + objects.length + ")");

                                List<SportModeBean> sportModeBeans = null;

                                try {
                                    sportModeBeans = SNDeviceData.getSportModeBean(objects);
                                } catch (Exception e) {
                                    /* nothing */
                                }

                                if (sportModeBeans != null) {
                                    for (int i = sportModeBeans.size() - 1; i >= 0; i--) {
                                        SportModeBean sportModeData = sportModeBeans.get(i);
                                        syncData.addSportData(SyncSportData.fromDalvanexSportModeBean(sportModeData));
                                    }
                                }

                                // No progress event is sent here, unlike the same step inside
                                // synchronize.
                                sportModeDataStatus.setDataProcessed();
                                callable.setFinished();
                            }
                        }

                        @Override
                        public void onError(int eventID) {
                            LogHelper.d("HISTORY_SPORT_MODE_DATA On error, type: " + eventID + ", operationId: " + getOperationId());
                            callable.setError();
                        }
                    });

                    OnDeviceCommStatusListener mListener = new OnDeviceCommStatusListener() {
                        @Override
                        public void onResponse(boolean success) {
                            SNBLEManager.getInstance().removeListener(this);
                            if (!callable.isFinished()) {
                                if (success) {
                                    sportModeDataStatus.setRequestSent();
                                    LogHelper.d("getHistorySportModeData - SUCCESS");
                                }
                                else {
                                    LogHelper.d("getHistorySportModeData - ERROR");
                                    callable.setError();
                                }
                            }
                        }
                    };
                    SNBLEManager.getInstance().removeListener(mListener);
                    SNBLEManager.getInstance().sendCMD(cmd, mListener);
                    return false;
                }
                this.setError();
                return true;
            }

            @Override
            public boolean isErrorAfterTimeout() {
                //If last instruction was sent (and response call was called), no need to crash entire procedure
                return !sportModeDataStatus.isFinishState();
            }
        };

        SynchronizedTask task = new SynchronizedTask(taskCallable, 7000, true);
        executor.add(task);

        executor.onFinish = executor1 -> {
            LogHelper.d("After Sport EXE");
            LogHelper.d("Sport EXE isFinished: " + executor1.isFinished());
            LogHelper.d("Sport EXE hasWarning: " + executor1.hasWarning());
            LogHelper.d("Sport EXE hasError: " + executor1.hasError());

            if (!executor1.hasWarning() && !executor1.hasError()) {
                try {
                    connectedDevice.setData(syncData.toJson());
                } catch (JSONException e) {
                    /* nothing */
                }

                LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());
                deviceManager.runFlutterEventHandler("sportSynchronized", connectedDevice.toJsonString());
            } else {
                deviceManager.runFlutterEventHandler("sportSynchronizationFailed", null);
            }
        };

        executor.startInThread();
    }

    /**
     * okResponse and errorResponse are the Flutter event names sent on success or failure. An
     * empty localeCode falls back to the app's current locale, which then sets both the unit flag
     * and the device language.
     */
    @Override
    public void updateUserProfile(UserProfile profile, String localeCode, boolean displayIlluminationEnabled, String okResponse, String errorResponse) {
        SynchronizedExecutor executor = new SynchronizedExecutor();
        final String _localeCode = localeCode.isEmpty() ? deviceManager.getCurrentLocaleCode() : localeCode;

        SynchronizedCallable taskCallable = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                int gender = profile.gender == Gender.MALE ? 1 : 2;
                int age = profile.getAge();
                float height = profile.height;
                float weight = (float)profile.weight;
                int hand = profile.wearingHabit == WearingHabit.LEFT_HAND ? 0 : 1;
                // Uses the resolved locale, not the app locale, so an explicit localeCode also
                // changes the units.
                int unitMetric = _localeCode.equals("en") ? 1 : 0;
                int deviceLanguage = getClientLanguage(_localeCode);
                int targetSteps = profile.stepTarget;

                byte[] cmd = SNCMD.getInstance().setDeviceUserInfo(gender, age, height, weight, hand, unitMetric, 0, 0, deviceLanguage, targetSteps);
                if (cmd != null) {
                    SynchronizedCallable callable = this;
                    OnDeviceCommStatusListener mListener = new OnDeviceCommStatusListener() {
                        @Override
                        public void onResponse(boolean success) {
                            SNBLEManager.getInstance().removeListener(this);
                            if (success) {
                                LogHelper.d("setDeviceUserInfo - SUCCESS");
                                callable.setFinished();
                            } else {
                                LogHelper.d("setDeviceUserInfo - ERROR");
                                callable.setError();
                            }
                        }
                    };
                    SNBLEManager.getInstance().removeListener(mListener);
                    SNBLEManager.getInstance().sendCMD(cmd, mListener);
                    return false;
                }
                this.setError();
                return true;
            }
        };

        // Has a single task with a 4000 ms limit.
        SynchronizedTask task = new SynchronizedTask(taskCallable, 4000, true);
        executor.add(task);
        executor.onFinish = executor1 -> {
            if (!executor1.hasWarning() && !executor1.hasError())
                deviceManager.runFlutterEventHandler(okResponse, null);
            else
                deviceManager.runFlutterEventHandler(errorResponse, null);
        };

        executor.startInThread();
    }

    // maps the app locale to the device's language code
    private int getClientLanguage(final String localeCode) {
        // The reference version 1.7 is formatted like deviceVersion. Worked cases: "sk" with no
        // version, or a version above 1.7, gives 24; at or below 1.7 it gives 2. "de" gives 2 only
        // above 1.7, and 1 otherwise, including when no version is known. "cz" and "cs" give 25,
        // "hu" gives 26, and any other locale gives 1.
        Version checkVersion = (new Version(1, 7)).setMinorLeadZeros(minorVersionLeadZeros);
        switch (localeCode)
        {
            case "sk": return (deviceVersion == null || deviceVersion.compareTo(checkVersion) > 0) ? 24 : 2;
            case "cz":
            case "cs": return 25;
            case "de": return (deviceVersion != null && deviceVersion.compareTo(checkVersion) > 0) ? 2 : 1;
            case "hu": return 26;
        }
        return 1;
    }

    /**
     * Uses the app's current locale, as the connection setup does.
     */
    private int getClientLanguage() {
        return getClientLanguage(deviceManager.getCurrentLocaleCode());
    }

    /**
     * Returns an empty string until a device-info response has been parsed.
     */
    @Override
    public String getVersion() {
        return deviceVersion != null ? deviceVersion.toString() : "";
    }

    /**
     * Needs a successful initialize, because the map is null otherwise. Registering the same
     * operation again replaces the earlier callback.
     */
    public void setResultCallback(SnOperation operationType, IDeviceOperation resultCallback) {
        resultCallbacks.put(operationType.toInteger(), resultCallback);
    }

    private void clearResultCallback(SnOperation operationType) {
        resultCallbacks.remove(operationType.toInteger());
    }

    /**
     * Removes every pending operation at once. synchronize calls it when it finishes.
     */
    private void clearResultCallbacks() {
        resultCallbacks.clear();
    }

    /**
     * Resets to the empty-address, null-profile form that the connection checks treat as no link.
     */
    private void clearLastConnected() {
        lastConnectedAddress = "";
        lastConnectedUserProfile = null;
    }

    /**
     * Once these are empty, onFailed only logs and stopConnection reports an empty address.
     */
    private void clearTryConnect() {
        tryConnectAddress = "";
        tryConnectUserProfile = null;
    }

    /**
     * Compares the SDK's current device address with the argument using case-sensitive equals.
     * Returns false when the SDK reports no address.
     */
    @Override
    public boolean isConnected(String macAddress) {
        String _address = SNBLEManager.getInstance().getDeviceMacAddress();
        return _address != null ? _address.equals(macAddress) : false;
    }

    /**
     * True only when onConnected has recorded an address and the SDK also reports a live link.
     */
    private boolean isConnected() {
        if (lastConnectedAddress.isEmpty())
            return false;
        return SNBLEManager.getInstance().isConnected();
    }

    /**
     * Returns the fixed display name defined on the class.
     */
    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }
}
