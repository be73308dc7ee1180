package sk.evdaro.carneo.Managers.Device;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.inuker.bluetooth.library.BluetoothContext;
import com.lanriren.ble.base.bean.SleepDisplay;
import com.lanriren.ble.base.bluetooth.BleBaseControl;
import com.lanriren.ble.base.bluetooth.BleOperateManager;
import com.lanriren.ble.base.bluetooth.IBleListener;
import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.Constants;
import com.lanriren.ble.base.communication.ICommandResponse;
import com.lanriren.ble.base.communication.ILargeDataSleepResponse;
import com.lanriren.ble.base.communication.LargeDataHandler;
import com.lanriren.ble.base.communication.bigData.BloodOxygenEntity;
import com.lanriren.ble.base.communication.bigData.IBloodOxygenCallback;
import com.lanriren.ble.base.communication.entity.BleStepDetails;
import com.lanriren.ble.base.communication.entity.BleStepTotal;
import com.lanriren.ble.base.communication.entity.BpDataEntity;
import com.lanriren.ble.base.communication.file.FileHandle;
import com.lanriren.ble.base.communication.file.PlateEntity;
import com.lanriren.ble.base.communication.file.SimpleCallback;
import com.lanriren.ble.base.communication.req.BpReadConformReq;
import com.lanriren.ble.base.communication.req.PalmScreenReq;
import com.lanriren.ble.base.communication.req.ReadDetailSportDataReq;
import com.lanriren.ble.base.communication.req.ReadHeartRateReq;
import com.lanriren.ble.base.communication.req.SetTimeReq;
import com.lanriren.ble.base.communication.req.SimpleKeyReq;
import com.lanriren.ble.base.communication.req.TargetSettingReq;
import com.lanriren.ble.base.communication.req.TimeFormatReq;
import com.lanriren.ble.base.communication.rsp.BpDataRsp;
import com.lanriren.ble.base.communication.rsp.FindPhoneRsp;
import com.lanriren.ble.base.communication.rsp.MusicCommandRsp;
import com.lanriren.ble.base.communication.rsp.PalmScreenRsp;
import com.lanriren.ble.base.communication.rsp.PhoneNotifyRsp;
import com.lanriren.ble.base.communication.rsp.ReadDetailSportDataRsp;
import com.lanriren.ble.base.communication.rsp.ReadHeartRateRsp;
import com.lanriren.ble.base.communication.rsp.SetTimeRsp;
import com.lanriren.ble.base.communication.rsp.TimeFormatRsp;
import com.lanriren.ble.base.communication.rsp.TodaySportDataRsp;
import com.lanriren.ble.base.communication.sport.SportPlusEntity;
import com.lanriren.ble.base.communication.sport.SportPlusHandle;
import com.lanriren.ble.base.request.BaseRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Data.SyncBloodOxygenDataList;
import sk.evdaro.carneo.Managers.Data.SyncBloodPressureDataList;
import sk.evdaro.carneo.Managers.Data.SyncCalorieDataList;
import sk.evdaro.carneo.Managers.Data.SyncData;
import sk.evdaro.carneo.Managers.Data.SyncHeartRateDataList;
import sk.evdaro.carneo.Managers.Data.SyncSleepData;
import sk.evdaro.carneo.Managers.Data.SyncSportData;
import sk.evdaro.carneo.Managers.Data.SyncStepDataList;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.ConnectedDevice;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Managers.Types.WearingHabit;
import sk.evdaro.carneo.Managers.Types.qc.QcTargetSettingRsp;
import sk.evdaro.carneo.Managers.Types.qc.QcWatchFaceAddListener;
import sk.evdaro.carneo.Managers.Types.qc.QcWatchFaceDeleteListener;
import sk.evdaro.carneo.Managers.Types.qc.QcWatchFaceGeneralListener;
import sk.evdaro.carneo.Managers.Types.qc.QcWatchFaceInfo;
import sk.evdaro.carneo.Managers.Types.qc.QcWatchFaceListListener;
import sk.evdaro.carneo.Managers.Types.qc.QcWatchFaceUpdateListener;
import sk.evdaro.carneo.Phone.Receivers.CallReceiver;
import sk.evdaro.carneo.Utils.AudioManagerControl;
import sk.evdaro.carneo.Utils.BluetoothUtils;
import sk.evdaro.carneo.Utils.DateTimeUtils;

/**
 * Adds the watch-specific connect, profile update and synchronization logic to Device. The
 * constructor is private, so instances come only from initInstance, which keeps at most one in the
 * static instance field until deinitialize empties it again.
 */
public class CommonQcSingleton extends Device {

    // region CONSTANTS

    public static final int WEATHER_FORECAST_DAYS = 5;

    public static final String SPORT_DATA_ZONE = "Asia/Shanghai"; // GMT + 8

    /**
     * Builds a new year-month-day formatter on each call; Locale.US keeps the output independent
     * of the device locale, so a date such as 5 March 2024 always prints as 2024-03-05.
     */
    public static DateTimeFormatter getDateFormatter() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);
    }

    private final boolean is24HourModel = true;
    private final boolean showMetricData = true;

    // endregion CONSTANTS

    // region VARIABLES

    @NonNull
    private static Optional<CommonQcSingleton> instance = Optional.empty();

    /**
     * Passed to getNumberOfDaysToSynchronize as its second argument in synchronize; every day
     * counted there adds one step-detail task and one heart-rate task to the executor.
     */
    private final int maxDataAge = 14;

    /**
     * Library handles filled by initialize; its failure paths and deinitialize set them back to
     * empty. Code that calls get() on them relies on initialized being true, which is only set
     * once all three are present.
     */
    @NonNull
    private Optional<BleOperateManager> qcBleOperateManager = Optional.empty();
    @NonNull
    private Optional<BleBaseControl> qcBleBaseControl = Optional.empty();
    @NonNull
    private Optional<CommandHandle> qcCommandHandle = Optional.empty();
    /**
     * Holds the listener that was on BleBaseControl before connect replaced it with
     * bleConnectionListener; every wrapper callback forwards to it, and deinitialize puts it back.
     */
    @NonNull
    private Optional<IBleListener> baseBleListener = Optional.empty(); // for backup purpose
    /**
     * Set only after all three library handles were obtained; connect, disconnect and both
     * isConnected variants return false while it is false.
     */
    private boolean initialized = false;
    /**
     * Changed by onConnectStatusChanged and reset to 0 by clearLastConnected; connect and
     * disconnect treat 1 as an attempt that is still pending.
     */
    private int lastState = 0; // 0=disconnect, 1=connecting, 2=connected
    /**
     * Firmware and hardware revision strings captured in bleCharacteristicRead, returned by
     * getFwVersion and getHwVersion, and reset to empty by clearCurrentDeviceInfo.
     */
    @NonNull
    private String currentFirmwareVersion = "";
    @NonNull
    private String currentHardwareVersion = "";
    /**
     * Written from the library's callback for notify key 1 and polled by the executor's task loops
     * in updateConnectedDevice; volatile makes that write visible to the polling thread, so the
     * loop can stop as soon as the reply arrives. synchronize reads it to decide whether blood
     * pressure and blood oxygen tasks are queued.
     */
    @NonNull
    private volatile Optional<SetTimeRsp> currentFeatureSupport = Optional.empty();
    /**
     * Last-connected fields describe the watch whose link reached state 2; synchronize reports
     * synchronizationFailed without running any task while the address is empty or the model is
     * NONE.
     */
    @NonNull
    private String lastConnectedAddress = "";
    @NonNull
    private DeviceModel lastConnectedDeviceModel = DeviceModel.NONE;
    private UserProfile lastConnectedUserProfile = null;
    /**
     * Try-connect fields hold the target of an attempt between connect and the state callback:
     * state 2 copies them into the last-connected fields, and a drop from state 1 reports them in
     * deviceConnectionFailed; both paths then clear them.
     */
    @NonNull
    private String tryConnectAddress = "";
    @NonNull
    private DeviceModel tryConnectDeviceModel = DeviceModel.NONE;
    private UserProfile tryConnectUserProfile = null;
    /**
     * Target of watchFaceCallback; its runtime type decides which plate events reach it.
     * tidyUpDisconnectedDevice drops it on disconnect, so a new connection needs
     * setWatchFaceListener again.
     */
    @NonNull
    private Optional<QcWatchFaceGeneralListener> watchFaceListener = Optional.empty();
    /**
     * Installed on BleBaseControl by connect in place of the library's own listener. Each callback
     * is first forwarded to baseBleListener when present, so the library's own handling still
     * runs, and three of them also drive onConnectStatusChanged: startConnect as 1,
     * bleGattConnected as 2 and bleGattDisconnect as 0.
     */
    private final IBleListener bleConnectionListener = new IBleListener() {
        @Override
        public void startConnect() {
            if (baseBleListener.isPresent()) {
                baseBleListener.get().startConnect();
            }

            // Forwarding comes first, so the library's listener has seen the event before this
            // class changes its own state.
            onConnectStatusChanged(1);
        }

        @Override
        public void bleGattConnected(BluetoothDevice device) {
            if (baseBleListener.isPresent()) {
                baseBleListener.get().bleGattConnected(device);
            }

            // State 2 starts the post-connect sequence in onConnectStatusChanged, which sends
            // settings to the watch and later emits deviceConnected or deviceConnectionFailed.
            onConnectStatusChanged(2);
        }

        @Override
        public void bleGattDisconnect(BluetoothDevice device) {
            if (baseBleListener.isPresent()) {
                baseBleListener.get().bleGattDisconnect(device);
            }

            // State 0 reaches onConnectStatusChanged, which removes the notify listeners and
            // reports a failed attempt or a lost connection depending on the previous state.
            onConnectStatusChanged(0);
        }

        @Override
        public void bleServiceDiscovered(int status, String address) {
            if (baseBleListener.isPresent()) {
                baseBleListener.get().bleServiceDiscovered(status, address);
            }
        }

        @Override
        public void bleCharacteristicRead(String address, String uuid, int status, byte[] value) {
            // The raw value is decoded as UTF-8 and kept only when the UUID string equals the
            // firmware or hardware revision characteristic; any other read is only forwarded. A
            // null UUID or value skips the capture but still forwards.
            if ((uuid != null) && (value != null)) {
                final String dataString = new String(value, Charsets.UTF_8);
                if (uuid.equals(Constants.CHAR_FIRMWARE_REVISION.toString())) {
                    currentFirmwareVersion = dataString;
                } else if (uuid.equals(Constants.CHAR_HW_REVISION.toString())) {
                    currentHardwareVersion = dataString;
                }
            }

            if (baseBleListener.isPresent()) {
                baseBleListener.get().bleCharacteristicRead(address, uuid, status, value);
            }
        }

        @Override
        public void bleCharacteristicNotification() {
            if (baseBleListener.isPresent()) {
                baseBleListener.get().bleCharacteristicNotification();
            }
        }

        @Override
        public void bleCharacteristicWrite(String address, String uuid, int status, byte[] value) {
            if (baseBleListener.isPresent()) {
                baseBleListener.get().bleCharacteristicWrite(address, uuid, status, value);
            }
        }

        @Override
        public void bleCharacteristicChanged(String address, String uuid, byte[] value) {
            if (baseBleListener.isPresent()) {
                baseBleListener.get().bleCharacteristicChanged(address, uuid, value);
            }
        }

        @Override
        public void bleNoCallback() {
            if (baseBleListener.isPresent()) {
                baseBleListener.get().bleNoCallback();
            }
        }

        // With no saved listener the request is reported as not executed.
        @Override
        public boolean execute(BaseRequest baseRequest) {
            if (baseBleListener.isPresent()) {
                return(baseBleListener.get().execute(baseRequest));
            } else {
                return(false);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt bluetoothGatt, int rssi, int status) {
            if (baseBleListener.isPresent()) {
                baseBleListener.get().onReadRemoteRssi(bluetoothGatt, rssi, status);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {
            if (baseBleListener.isPresent()) {
                baseBleListener.get().onDescriptorRead(bluetoothGatt, bluetoothGattDescriptor, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {
            if (baseBleListener.isPresent()) {
                baseBleListener.get().onDescriptorWrite(bluetoothGatt, bluetoothGattDescriptor, status);
            }
        }

        // Answered only by the saved listener; the class's own isConnected() asks
        // BleOperateManager instead, so the two can differ.
        @Override
        public boolean isConnected() {
            if (baseBleListener.isPresent()) {
                return(baseBleListener.get().isConnected());
            } else {
                return(false);
            }
        }
    };

    // endregion VARIABLES

    // region GETTERS

    /**
     * Checks if CommonQcSingleton instance exists.
     * @return true if the instance exists, otherwise false
     */
    public static boolean isInitialized() {
        // Checks only the static field, so it is true as soon as initInstance ran, even if
        // initialize has not succeeded yet.
        return(instance.isPresent());
    }

    /**
     * Initialize the instance of this class with the correct Device Manager and Operate Manager.
     * @param deviceManager Device Manager
     * @param operateManager Operate Manager
     * @return instance of this class
     */
    public static CommonQcSingleton initInstance(DeviceManager deviceManager, OperateManager operateManager) {
        // Later calls return the existing instance and ignore the managers passed in, until
        // deinitialize clears the field.
        if (!instance.isPresent()) {
            instance = Optional.of(new CommonQcSingleton(deviceManager, operateManager));
        }

        return(instance.get());
    }

    /**
     * Get the instance of this class.
     * @return instance of this class
     */
    public static CommonQcSingleton getInstance() {
        // Returns null before initInstance and after deinitialize.
        return(instance.orElse(null));
    }

    /**
     * Get the reference to main Bluetooth manager.
     * @return reference to main Bluetooth manager
     */
    public BleOperateManager getBleOperateManager() {
        // Returns null until initialize has obtained the library handle, and again after
        // deinitialize or a failed initialize.
        return(qcBleOperateManager.orElse(null));
    }

    BleBaseControl getBleBaseControl() {
        return(qcBleBaseControl.orElse(null));
    }

    /**
     * Get the reference to main command handle.
     * @return reference to main command handle
     */
    public CommandHandle getCommandHandle() {
        return(qcCommandHandle.orElse(null));
    }

    /**
     * Get the default Bluetooth device name.
     * @return default Bluetooth device name
     */
    @NonNull
    @Override
    public String getDefaultDeviceName() {
        return("");
    }

    /**
     * Get the reference to the watch face callback listener.
     * @return reference to the watch face callback listener
     */
    public SimpleCallback getWatchFaceCallback() {
        // The same callback object that initializeWatchFaces registers with FileHandle.
        return watchFaceCallback;
    }

    // endregion GETTERS

    // region PUBLIC DEVICE

    /**
     * Qc Device initialization.
     * @return true if this method was successful, otherwise false
     */
    @Override
    public boolean initialize() {
        // The library singletons are built from the Application; without it nothing is set up and
        // the method keeps returning false on each call.
        final Application currentApplication = deviceManager.getCurrentApplication();

        if (currentApplication == null) {
            LogHelper.d("Application object is not available.");
            return(false);
        }

        // Once successful, later calls skip this block and return true, so the library's init()
        // runs only once per instance.
        if (!initialized) {
            qcBleOperateManager = Optional.ofNullable(BleOperateManager.getInstance(currentApplication));
            if (!qcBleOperateManager.isPresent()) {
                LogHelper.d("CommonQcSingleton initialization failed: OperateManager is NULL.");
                return(false);
            }
            LogHelper.d("CommonQcSingleton: OperateManager is present.");
            (qcBleOperateManager.get()).init();

            LogHelper.d("CommonQcSingleton: OperateManager was initialized.");

            // Each later failure empties the handles obtained so far, leaving the object as if
            // initialize never ran, so a retry starts again from the beginning.
            qcBleBaseControl = Optional.ofNullable(BleBaseControl.getInstance());
            if (!qcBleBaseControl.isPresent()) {
                LogHelper.d("CommonQcSingleton initialization failed: BLE Base Control is NULL.");
                qcBleOperateManager = Optional.empty();
                return(false);
            }

            qcCommandHandle = Optional.ofNullable(CommandHandle.getInstance());
            if (!qcCommandHandle.isPresent()) {
                LogHelper.d("CommonQcSingleton initialization failed: Command Handle is NULL.");
                qcBleOperateManager = Optional.empty();
                qcBleBaseControl = Optional.empty();
                return(false);
            }

            // Captures the library's current listener before connect replaces it; if getListener
            // yields null, forwarding is skipped and the wrapper's execute and isConnected return
            // false.
            baseBleListener = Optional.ofNullable(qcBleBaseControl.get().getListener());

            LogHelper.d("Initialized CommonQcSingleton.");
            initialized = true;
        }

        return(true);
    }

    /**
     * Qc Device deinitialization.
     */
    @Override
    public void deinitialize() {
        // The library's own listener is put back before disconnecting, so callbacks raised by the
        // disconnect below no longer pass through bleConnectionListener.
        if (initialized) {
            if (baseBleListener.isPresent()) {
                qcBleBaseControl.get().setListener(baseBleListener.get());
            }
            baseBleListener = Optional.empty();

            // Silent mode resets lastState to 0 first, so this teardown emits no
            // deviceDisconnected event.
            disconnect(true);

            // Exceptions while stopping the library are swallowed so the fields and the static
            // instance below are still cleared.
            try {
                (qcBleOperateManager.get()).interrupt();
                (qcBleOperateManager.get()).stop();
            } catch (Exception ex) {}

            qcBleOperateManager = Optional.empty();
            qcBleBaseControl = Optional.empty();
            qcCommandHandle = Optional.empty();

            // Emptying the static field makes the next initInstance build a fresh object with the
            // managers it is given.
            instance = Optional.empty();
            LogHelper.d("Deinitialized CommonQcSingleton.");
        }

        initialized = false;
    }

    /**
     * Tries to connect with the Qc watch.
     * @param macAddress selected Bluetooth device MAC address
     * @param deviceModel selected Bluetooth device model
     * @param userProfile current user profile
     * @return true if the watch is already connected, is connecting or the connection process
     *         was started, otherwise false
     */
    boolean connect(@NonNull String macAddress, @NonNull DeviceModel deviceModel, UserProfile userProfile) {
        final ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, macAddress);

        if (!initialized) {
            return(false);
        }

        // With a link already up, no new attempt is made; the post-connect sequence runs again
        // with the given profile, resending time format, targets and palm settings when the
        // profile is not null, and progress events follow.
        if (isConnected()) {
            clearTryConnect();
            updateConnectedDevice(connectedDevice, deviceModel, userProfile);
            return(true);
        }

        // State 1 means an attempt is already running; the method only makes sure the connection
        // checker runs and returns true without a second attempt.
        if (lastState == 1) {
            if (!isConnectionCheckerStarted()) {
                startConnectionChecker();
            }
            return(true);
        }

        // The following code works only for an initial watch connection.
        if (userProfile == null) {
            // A first connection needs the profile, because the state-2 callback carries it into
            // updateConnectedDevice, which sends its values to the watch.
            return(false);
        }

        // Hands the application context to the Bluetooth helper library before any connection call
        // is made.
        BluetoothContext.set(operateManager.context);

        // Old connection data and feature support are cleared so that the post-connect tasks wait
        // for fresh values from this watch rather than finding stale ones.
        clearLastConnected();
        clearCurrentDeviceInfo();

        // Stored before the listener is installed, because the state callbacks read these fields
        // to report success or failure of this attempt.
        tryConnectAddress = macAddress;
        tryConnectDeviceModel = deviceModel;
        tryConnectUserProfile = userProfile;

        // The checker is stopped again by onConnectStatusChanged on state 0 and on state 2.
        startConnectionChecker();

        try {
            (qcBleBaseControl.get()).setListener(bleConnectionListener);

            // Add listeners for callbacks.
            final SparseArray<ICommandResponse> bleNotifyListeners = qcBleOperateManager.get().getNotifySparseArray();
            // Each notify listener is added only when its key is not yet in the library's sparse
            // array, so repeated connects do not register it twice; tidyUpDisconnectedDevice
            // removes the same keys. Key 1 feeds currentFeatureSupport, which the post-connect
            // tasks wait for.
            if (bleNotifyListeners.indexOfKey(1) < 0) {
                qcBleOperateManager.get().addNotifyListener(1, setTimeCommandListener);
            }
            if (bleNotifyListeners.indexOfKey(29) < 0) {
                qcBleOperateManager.get().addNotifyListener(29, musicCommandListener);
            }
            if (bleNotifyListeners.indexOfKey(34) < 0) {
                qcBleOperateManager.get().addNotifyListener(34, findPhoneCommandListener);
            }
            if (bleNotifyListeners.indexOfKey(17) < 0) {
                qcBleOperateManager.get().addNotifyListener(17, phoneCommandListener);
            }

            // The outcome of this attempt arrives later through bleConnectionListener, not through
            // a return value.
            qcBleOperateManager.get().connectDirectly(macAddress);
            qcBleOperateManager.get().setNeedConnect(false);
        } catch (Exception ex) {
            // Any exception thrown by the library turns into a false result.
            return(false);
        }

        return(true);
    }

    /**
     * Check if Qc Device is connected.
     * @return true if CommonQcSingleton was successfully initialized and Qc Device is connected,
     *         otherwise return false
     */
    public boolean isConnected() {
        // Asks only the library, without checking a specific address; isConnected(String) adds the
        // per-address GATT check.
        if ((!initialized) || (!qcBleOperateManager.isPresent())) {
            return(false);
        }

        return((qcBleOperateManager.get()).isConnected());
    }

    /**
     * Check if Qc Device with needed MAC address is connected.
     * @param macAddress needed Bluetooth device MAC address
     * @return true if CommonQcSingleton was successfully initialized, Qc Device with MAC address
     *         is connected and is also available, otherwise return false
     */
    @Override
    public boolean isConnected(@NonNull String macAddress) {
        boolean isConnected = false;

        // The library must report a connection, and the GATT profile for this exact MAC must also
        // report the connected state. A link to another watch then does not count.
        if ((initialized) && (qcBleOperateManager.isPresent()) && (qcBleBaseControl.isPresent())) {
            if ((qcBleOperateManager.get()).isConnected()) {
                final BluetoothGatt gatt = (qcBleBaseControl.get()).getGatt(macAddress);
                final BluetoothDevice bluetoothDevice = BluetoothUtils.getBluetoothDeviceFromMacAddress(operateManager.context, macAddress);

                if ((gatt != null) && (bluetoothDevice != null)) {
                    final BluetoothManager bluetoothManager = (BluetoothManager) operateManager.context.getSystemService(Context.BLUETOOTH_SERVICE);
                    int state = bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT);
                    isConnected = (state == BluetoothProfile.STATE_CONNECTED);
                }
            }
        }

        return(isConnected);
    }

    /**
     * Disconnect with the Qc watch. Silent mode clears the last connection info before disconnecting.
     * @param silent disconnect it in the silent mode
     * @return true if the CommonQcSingleton was successfully initialized, otherwise return false
     */
    boolean disconnect(boolean silent) {
        if (!initialized) {
            return(false);
        }

        clearTryConnect();

        // A link is torn down when the library reports a connection or an attempt is pending in
        // state 1; otherwise only the local data below is cleared.
        if ((qcBleOperateManager.isPresent()) && ((qcBleOperateManager.get()).isConnected() || (lastState == 1))) {
            if (silent) {
                clearLastConnected();
            }

            try {
                // Notify listeners are removed before the disconnect call, so watch events
                // arriving during teardown are no longer handled.
                tidyUpDisconnectedDevice();
                (qcBleOperateManager.get()).disconnect();
            } catch (Exception ex) {}
        }

        // Runs on every path, so after return lastState is 0 and synchronize refuses to start
        // until a new connection reaches state 2.
        clearLastConnected();
        clearCurrentDeviceInfo();

        return(true);
    }

    private void tidyUpDisconnectedDevice() {
        // Turns off the large-data handler that the sleep and blood oxygen tasks enable with
        // initEnable, then unregisters the notify keys added in connect, plus key 2.
        LargeDataHandler.getInstance().disEnable();

        if (qcBleOperateManager.isPresent()) {
            (qcBleOperateManager.get()).removeNotifyListener(1);
            (qcBleOperateManager.get()).removeNotifyListener(29);
            (qcBleOperateManager.get()).removeNotifyListener(34);
            (qcBleOperateManager.get()).removeNotifyListener(17);
            (qcBleOperateManager.get()).removeNotifyListener(2);
        }

        watchFaceListener = Optional.empty();
    }

    private void updateConnectedDevice(@NonNull ConnectedDevice connectedDevice, @NonNull DeviceModel deviceModel, UserProfile userProfile) {
        final SynchronizedExecutor executor = new SynchronizedExecutor();
        // Three extra progress units when a profile is given, one per profile command queued
        // below.
        final int profileTasks = (userProfile != null) ? 3 : 0;
        // Progress units: 1 now, 2 from the first feature-support wait and 2 from the second, then
        // 1 per profile task. With a profile that is 1+2+2+3 = 8, equal to 1+1+1+1+3+1 = 8;
        // without one 1+2+2 = 5 equals 1+1+1+1+0+1 = 5, so the bar reaches 1.0 in both cases.
        final int maxProgressSteps = 1 + 1 + 1 + 1 + profileTasks + 1;
        // Atomic because it is advanced from the executor thread and from library response
        // callbacks.
        final AtomicInteger processedProgressStep = new AtomicInteger(0);

        connectedDevice.setBluetoothName(BluetoothUtils.getCachedBluetoothDeviceName(deviceManager, connectedDevice.getMacAddress()));
        // First progress value: 1/8 = 0.125 with a profile, 1/5 = 0.2 without.
        connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

        // Waits passively for feature support that the watch may push on its own: up to 20 × 500
        // ms = 10 s, matching the 10000 passed to its SynchronizedTask. It ends with setFinished
        // whether or not support arrived, so a missing reply only logs a warning here and is
        // handled by the next task.
        final SynchronizedCallable setTimeTask = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                // wait for the feature support info without sending a command
                LogHelper.d("SetTimeReq (1) - TESTING");
                int currentWaitCounter = 0;
                while ((!currentFeatureSupport.isPresent()) && (currentWaitCounter < 20)) {
                    try {
                        Thread.sleep(500);
                        currentWaitCounter++;
                    } catch (InterruptedException ex) {
                        setError();
                    }
                }
                if (currentFeatureSupport.isPresent()) {
                    LogHelper.d("SetTimeReq (1) - SUCCESS");
                } else {
                    LogHelper.d("SetTimeReq (1) - WARNING");
                }

                connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(2) / (double)maxProgressSteps);
                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                setFinished();
                return(true);
            }
        };
        executor.add(new SynchronizedTask(setTimeTask, 10000, false));

        // Second chance for feature support. If it already arrived the task only adds its 2
        // progress units; otherwise it sends SetTimeReq(1) without a callback and polls again up
        // to 10 s for setTimeCommandListener to store the reply. Still no support calls setError,
        // and onFinish then reports deviceConnectionFailed.
        final SynchronizedCallable setTimeCheckTask = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                int currentWaitCounter;

                // send the command and wait for the feature support info
                if (currentFeatureSupport.isPresent()) {
                    LogHelper.d("SetTimeReq (2) - SKIPPING");

                    connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(2) / (double)maxProgressSteps);
                    deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());

                    return(true);
                }

                if (qcCommandHandle.isPresent()) {
                    LogHelper.d("SetTimeReq (2) - CALLING");
                    (qcCommandHandle.get()).executeReqCmd(new SetTimeReq(1), null);

                    LogHelper.d("SetTimeReq (2) - TESTING");
                    currentWaitCounter = 0;
                    while ((!currentFeatureSupport.isPresent()) && (currentWaitCounter < 20)) {
                        try {
                            Thread.sleep(500);
                            currentWaitCounter++;
                        } catch (InterruptedException ex) {
                            setError();
                        }
                    }
                    if (currentFeatureSupport.isPresent()) {
                        LogHelper.d("SetTimeReq (2) - SUCCESS");
                        connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(2) / (double)maxProgressSteps);
                        deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                        setFinished();
                    } else {
                        LogHelper.d("SetTimeReq (2) - ERROR (2)");
                        setError();
                    }
                } else {
                    LogHelper.d("SetTimeReq (2) - ERROR (1)");
                    setError();
                }

                return(true);
            }
        };
        executor.add(new SynchronizedTask(setTimeCheckTask, 10000, false));
        
        if (userProfile != null) {
            // Sends gender as 0 for MALE and 1 for any other value, plus age, height and weight
            // rounded to an int (72.6 becomes 73). Only a status-0 response adds a progress unit
            // and finishes the task.
            final SynchronizedCallable timeFormatTask = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    LogHelper.d("TimeFormatReq - CALLING");

                    if (qcCommandHandle.isPresent()) {
                        (qcCommandHandle.get()).executeReqCmd(
                                TimeFormatReq.getWriteInstance(true, 0, (userProfile.gender == Gender.MALE) ? 0 : 1, userProfile.getAge(), userProfile.height, (int)Math.round(userProfile.weight), 0, 0, 0),
                                new ICommandResponse<TimeFormatRsp>() {
                                    @Override
                                    public void onDataResponse(TimeFormatRsp timeFormatRsp) {
                                        if ((timeFormatRsp != null) && (timeFormatRsp.getStatus() == 0)) {
                                            LogHelper.d("TimeFormatReq - SUCCESS");
                                            connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                                            deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                                            setFinished();
                                        } else {
                                            LogHelper.d("TimeFormatReq - ERROR");
                                            setError();
                                        }
                                    }
                                }
                        );
                    } else {
                        // No command handle means no callback will ever come, so the task fails at
                        // once and returns true.
                        setError();
                        return(true);
                    }

                    // Returns false after the command was sent, leaving completion to the response
                    // callback; the true return above follows setError.
                    return(false);
                }
            };
            executor.add(new SynchronizedTask(timeFormatTask, 3000, false));
        }

        if (userProfile != null) {
            // The calorie target is multiplied by 1000 and the sleep target by 60 before sending:
            // calorieTarget 300 and sleepTarget 8 go out as 300000 and 480.
            final SynchronizedCallable targetTask = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    if (qcCommandHandle.isPresent()) {
                        (qcCommandHandle.get()).executeReqCmd(
                                TargetSettingReq.getWriteInstance(userProfile.stepTarget, userProfile.calorieTarget * 1000, userProfile.distanceTarget, userProfile.exerciseTarget, userProfile.sleepTarget * 60),
                                new ICommandResponse<QcTargetSettingRsp>() {
                                    @Override
                                    public void onDataResponse(QcTargetSettingRsp targetSettingRsp) {
                                        if ((targetSettingRsp != null) && (targetSettingRsp.getStatus() == 0)) {
                                            LogHelper.d("TargetSettingReq - SUCCESS");
                                            connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                                            deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                                            setFinished();
                                        } else {
                                            LogHelper.d("TargetSettingReq - ERROR");
                                            setError();
                                        }
                                    }
                                }
                        );
                    } else {
                        setError();
                        return(true);
                    }

                    return(false);
                }
            };
            executor.add(new SynchronizedTask(targetTask, 3000, false));
        }

        if (userProfile != null) {
            // Reads the palm-screen state first so the write can keep its current enable flag and
            // change only the wearing hand, true for LEFT_HAND. The task adds its progress unit
            // only after both the read and the write report status 0; a failure in either step
            // calls setError.
            final SynchronizedCallable palmTask = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    if (qcCommandHandle.isPresent()) {
                        (qcCommandHandle.get()).executeReqCmd(
                                PalmScreenReq.getReadInstance(),
                                new ICommandResponse<PalmScreenRsp>() {
                                    @Override
                                    public void onDataResponse(PalmScreenRsp rsp) {
                                        if ((rsp != null) && (rsp.getStatus() == 0)) {
                                            LogHelper.d("PalmScreenReq - read SUCCESS");
                                            (qcCommandHandle.get()).executeReqCmd(
                                                    PalmScreenReq.getWriteInstance(rsp.isEnable(), userProfile.wearingHabit == WearingHabit.LEFT_HAND),
                                                    new ICommandResponse<PalmScreenRsp>() {
                                                        @Override
                                                        public void onDataResponse(PalmScreenRsp palmScreenRsp) {
                                                            if ((palmScreenRsp != null) && (palmScreenRsp.getStatus() == 0)) {
                                                                LogHelper.d("PalmScreenReq - write SUCCESS");
                                                                connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                                                                deviceManager.runFlutterEventHandler("deviceConnectProgress", connectedDevice.toJsonString());
                                                                setFinished();
                                                            } else {
                                                                LogHelper.d("PalmScreenReq - write ERROR");
                                                                setError();
                                                            }
                                                        }
                                                    }
                                            );
                                        } else {
                                            LogHelper.d("PalmScreenReq - read ERROR");
                                            setError();
                                        }
                                    }
                                }
                        );
                    } else {
                        setError();
                        return(true);
                    }

                    return(false);
                }
            };
            executor.add(new SynchronizedTask(palmTask, 3000, false));
        }

        // setData(null) drops the progress value so the final event carries only the device
        // identity. On error the last-connected and feature data are cleared, which also sets
        // lastState to 0, and deviceConnectionFailed is sent; otherwise DeviceManager records the
        // model before deviceConnected is sent.
        executor.onFinish = finishedExecutor -> {
            connectedDevice.setData(null);
            final String connectedDeviceString = connectedDevice.toJsonString();

            if (finishedExecutor.hasError()) {
                LogHelper.d("EXECUTOR ERROR");

                clearLastConnected();
                clearCurrentDeviceInfo();

                deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDeviceString);
            } else {
                LogHelper.d("EXECUTOR SUCCESS");

                deviceManager.setConnectedDeviceModel(operateManager, deviceModel);
                deviceManager.runFlutterEventHandler("deviceConnected", connectedDeviceString);
            }
        };

        executor.startInThread();
    }

    /**
     * Sends the user profile settings to the Qc watch.
     * @param profile new user profile settings
     * @param localeCode language code (e.g., "sk", "en", ...)
     * @param displayIlluminationEnabled display illumination setting
     * @param okResponse Qc method channel code name for callback when everything's ok
     * @param errorResponse Qc method channel code name for callback when something's wrong
     */
    @Override
    public void updateUserProfile(@NonNull UserProfile profile, @NonNull String localeCode, boolean displayIlluminationEnabled, @NonNull String okResponse, @NonNull String errorResponse) {
        // Sends the same three profile commands as the post-connect sequence but without progress
        // events; each SynchronizedTask here gets true as its third argument, while
        // updateConnectedDevice passes false.
        final SynchronizedExecutor executor = new SynchronizedExecutor();

        // Gender, age, height and rounded weight are encoded exactly as in the post-connect time
        // format task.
        final SynchronizedCallable timeFormatTask = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                if (qcCommandHandle.isPresent()) {
                    (qcCommandHandle.get()).executeReqCmd(
                            TimeFormatReq.getWriteInstance(true, 0, (profile.gender == Gender.MALE) ? 0 : 1, profile.getAge(), profile.height, (int)Math.round(profile.weight), 0, 0, 0),
                            new ICommandResponse<TimeFormatRsp>() {
                                @Override
                                public void onDataResponse(TimeFormatRsp timeFormatRsp) {
                                    if ((timeFormatRsp != null) && (timeFormatRsp.getStatus() == 0)) {
                                        LogHelper.d("TimeFormatReq - SUCCESS");
                                        setFinished();
                                    } else {
                                        LogHelper.d("TimeFormatReq - ERROR");
                                        setError();
                                    }
                                }
                            }
                    );
                } else {
                    setError();
                    return(true);
                }

                return(false);
            }
        };

        executor.add(new SynchronizedTask(timeFormatTask, 3000, true));

        // Same scaling as in updateConnectedDevice: calorieTarget × 1000 and sleepTarget × 60.
        final SynchronizedCallable targetTask = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                if (qcCommandHandle.isPresent()) {
                    (qcCommandHandle.get()).executeReqCmd(
                            TargetSettingReq.getWriteInstance(profile.stepTarget, profile.calorieTarget * 1000, profile.distanceTarget, profile.exerciseTarget, profile.sleepTarget * 60),
                            new ICommandResponse<QcTargetSettingRsp>() {
                                @Override
                                public void onDataResponse(QcTargetSettingRsp targetSettingRsp) {
                                    if ((targetSettingRsp != null) && (targetSettingRsp.getStatus() == 0)) {
                                        LogHelper.d("TargetSettingReq - SUCCESS");
                                        setFinished();
                                    } else {
                                        LogHelper.d("TargetSettingReq - ERROR");
                                        setError();
                                    }
                                }
                            }
                    );
                } else {
                    setError();
                    return(true);
                }

                return(false);
            }
        };
        executor.add(new SynchronizedTask(targetTask, 3000, true));

        // Read-then-write keeps the watch's palm-screen enable flag and sets only the wearing hand
        // from the new profile.
        final SynchronizedCallable palmTask = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                if (qcCommandHandle.isPresent()) {
                    (qcCommandHandle.get()).executeReqCmd(
                            PalmScreenReq.getReadInstance(),
                            new ICommandResponse<PalmScreenRsp>() {
                                @Override
                                public void onDataResponse(PalmScreenRsp rsp) {
                                    if ((rsp != null) && (rsp.getStatus() == 0)) {
                                        LogHelper.d("PalmScreenReq - read SUCCESS");
                                        (qcCommandHandle.get()).executeReqCmd(
                                                PalmScreenReq.getWriteInstance(rsp.isEnable(), profile.wearingHabit == WearingHabit.LEFT_HAND),
                                                new ICommandResponse<PalmScreenRsp>() {
                                                    @Override
                                                    public void onDataResponse(PalmScreenRsp palmScreenRsp) {
                                                        if ((palmScreenRsp != null) && (palmScreenRsp.getStatus() == 0)) {
                                                            LogHelper.d("PalmScreenReq - write SUCCESS");
                                                            setFinished();
                                                        } else {
                                                            LogHelper.d("PalmScreenReq - write ERROR");
                                                            setError();
                                                        }
                                                    }
                                                }
                                        );
                                    } else {
                                        LogHelper.d("PalmScreenReq - read ERROR");
                                        setError();
                                    }
                                }
                            }
                    );
                } else {
                    setError();
                    return(true);
                }

                return(false);
            }
        };
        executor.add(new SynchronizedTask(palmTask, 3000, true));

        executor.onFinish = finishedExecutor -> {
            // A warning counts as failure here: either one sends errorResponse with null data, and
            // only a clean run sends okResponse.
            if (finishedExecutor.hasWarning() || (finishedExecutor.hasError())) {
                deviceManager.runFlutterEventHandler(errorResponse, null);
            } else {
                deviceManager.runFlutterEventHandler(okResponse, null);
            }
        };

        executor.startInThread();
    }

    /**
     * Reads the health and sport data from the Qc watch.
     * @param macAddress selected Bluetooth device MAC address
     * @param lastSynchronization last synchronization datetime
     * @param isManualSynchronization manual synchronization (user's action) or synchronization on a background
     * @param profile user profile used for the blood pressure data
     */
    @Override
    public void synchronize(@NonNull String macAddress, LocalDateTime lastSynchronization, boolean isManualSynchronization, UserProfile profile) {
        // Uses lastConnectedDeviceModel even when macAddress differs from lastConnectedAddress;
        // the check below only requires that some connection is recorded.
        final ConnectedDevice connectedDevice = new ConnectedDevice(lastConnectedDeviceModel, macAddress);
        // The synchronizing event goes out before the connection check, so a failed check follows
        // it with synchronizationFailed.
        deviceManager.runFlutterEventHandler("synchronizing", connectedDevice.toJsonString());

        final SyncData syncData = new SyncData();
        final SynchronizedExecutor executor = new SynchronizedExecutor();

        // Day count comes from the superclass helper; day 0 is today in both the step and
        // heart-rate loops.
        final int totalSynchronizationDays = getNumberOfDaysToSynchronize(lastSynchronization, maxDataAge);
        // Blood pressure and blood oxygen tasks, and their progress units, depend on the feature
        // support received during connection; without it both are left out.
        final int isBloodPressureSupported = ((currentFeatureSupport.isPresent()) && (currentFeatureSupport.get().mSupportBloodPressure)) ? 1 : 0;
        final int isBloodOxygenSupported = ((currentFeatureSupport.isPresent()) && (currentFeatureSupport.get().mSupportBloodOxygen)) ? 1 : 0;
        // Example: 3 days with both features supported gives 3 + 1 + 3 + 1 + 1 + 1 + 1 + 1 = 12
        // units; with neither it gives 10.
        final int maxProgressSteps = totalSynchronizationDays + 1 + totalSynchronizationDays + isBloodPressureSupported + isBloodOxygenSupported + 1 + 1 + 1;
        final AtomicInteger processedProgressStep = new AtomicInteger(0);
        // Retry budget for the blood pressure task: each status-0 response spends one, so at most
        // seven responses are handled before the task ends.
        final AtomicInteger currentRetryBp = new AtomicInteger(7);

        LogHelper.d("SYNC PROGRESS: start #" + processedProgressStep.get());

        // Without a recorded connection no task runs, and the failure event carries the data
        // {"disconnect":"1"}, unlike the failure sent by onFinish, whose data is left unset.
        if ((lastConnectedAddress.isEmpty()) || (lastConnectedDeviceModel == DeviceModel.NONE)) {
            final Map<String, String> data = new HashMap<>();
            data.put("disconnect", "1");
            connectedDevice.setData(new JSONObject(data));

            deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
            return;
        }

        // One step-detail task per day, today first and then older days; each response adds both
        // steps and calories derived from the same detail list.
        for (int i = 0; i < totalSynchronizationDays; i++) {
            final int currentDay = i;

            final SynchronizedCallable stepDetailsTask = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    if (qcCommandHandle.isPresent()) {
                        (qcCommandHandle.get()).executeReqCmd(
                                new ReadDetailSportDataReq(currentDay, 0, 95),
                                new ICommandResponse<ReadDetailSportDataRsp>() {
                                    @Override
                                    public void onDataResponse(ReadDetailSportDataRsp resultEntity) {
                                        // Responses arriving once the task is finished are
                                        // dropped, so syncData and progress change at most once
                                        // per task.
                                        if (isFinished()) {
                                            return;
                                        }

                                        if ((resultEntity != null) && (resultEntity.getStatus() == 0)) {
                                            ArrayList<BleStepDetails> stepsData = resultEntity.getBleStepDetailses();
                                            // A status-0 reply with a null list falls through to
                                            // the error path below.
                                            if (stepsData != null) {
                                                syncData.addStepsFromDataList(SyncStepDataList.fromQcStepDetailsList(stepsData));
                                                syncData.addCaloriesFromDataList(SyncCalorieDataList.fromQcStepDetailsList(stepsData));

                                                connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                                                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                                setFinished();
                                                LogHelper.d("SYNC PROGRESS: steps #" + processedProgressStep.get());
                                                return;
                                            }
                                        }

                                        LogHelper.d("ERROR: Synchronization - step / calorie details (" + currentDay + ")");

                                        setError();
                                    }
                                }
                        );
                    } else {
                        setError();
                        return(true);
                    }

                    return(false);
                }
            };
            // Each day is its own task, so one failing day calls setError only for that task.
            executor.add(new SynchronizedTask(stepDetailsTask, 3000, true));
        }

        // Reads the sleep list through LargeDataHandler after initEnable: every non-null
        // SleepDisplay is appended and a null one marks the end and finishes the task. This task
        // and the blood pressure task are the only ones here that override isErrorAfterTimeout,
        // returning false.
        final SynchronizedCallable sleepTask = new SynchronizedCallable() {
            @Override
            public boolean isErrorAfterTimeout() {
                return(false);
            }

            @Override
            public Boolean call() {
                final LargeDataHandler largeDataHandler = LargeDataHandler.getInstance();
                if (largeDataHandler != null) {
                    largeDataHandler.initEnable();

                    largeDataHandler.syncSleepList(255, new ILargeDataSleepResponse() {
                        @Override
                        public void sleepData(SleepDisplay sleepDisplay) {
                            if (isFinished()) {
                                return;
                            }

                            // Sleep adds no progress unit here; that unit is counted by the first
                            // heart-rate task.
                            if (sleepDisplay != null) {
                                syncData.addSleepData(SyncSleepData.fromQcSleepDisplay(sleepDisplay));
                            } else {
                                setFinished();
                            }
                        }
                    });
                } else {
                    setError();
                    return(true);
                }

                return(false);
            }
        };
        executor.add(new SynchronizedTask(sleepTask, 3000, false));

        // One heart-rate task per day, today first, each requesting the day chosen by currentDay.
        for (int i = 0; i < totalSynchronizationDays; i++) {
            final int currentDay = i;

            final SynchronizedCallable heartRateTask = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    // This step is counted when the first heart-rate task starts, not in the sleep
                    // task.
                    if (currentDay == 0) {
                        connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                        LogHelper.d("SYNC PROGRESS: sleep #" + processedProgressStep.get());
                    }

                    // getGmtTimestamp(-currentDay) gives the local date's midnight as UTC
                    // milliseconds, and dividing by 1000 yields seconds for the request: day 0 is
                    // today, day 1 yesterday.
                    if (qcCommandHandle.isPresent()) {
                        (qcCommandHandle.get()).executeReqCmd(
                                new ReadHeartRateReq((getGmtTimestamp(-currentDay)) / (long)1000),
                                new ICommandResponse<ReadHeartRateRsp>() {
                                    @Override
                                    public void onDataResponse(ReadHeartRateRsp resultEntity) {
                                        if (isFinished()) {
                                            return;
                                        }

                                        if ((resultEntity != null) && (resultEntity.getStatus() == 0)) {
                                            // Samples from all days accumulate in the same
                                            // syncData, together with the sport heart rates added
                                            // later.
                                            syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromQcHeartRateEntity(resultEntity));

                                            connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                            setFinished();
                                            LogHelper.d("SYNC PROGRESS: heart rate #" + processedProgressStep.get());
                                            return;
                                        }

                                        LogHelper.d("ERROR: Synchronization - heart rate details (" + currentDay + ")");

                                        setError();
                                    }
                                }
                        );
                    } else {
                        setError();
                        return(true);
                    }

                    return(false);
                }
            };
            executor.add(new SynchronizedTask(heartRateTask, 3000, true));
        }

        // Only queued when feature support reported blood pressure; the entity is converted with
        // the user profile passed to synchronize.
        if (isBloodPressureSupported == 1) {
            final SynchronizedCallable bloodPressureTask = new SynchronizedCallable() {
                @Override
                public boolean isErrorAfterTimeout() {
                    return(false);
                }

                @Override
                public Boolean call() {

                    if (qcCommandHandle.isPresent()) {
                        (qcCommandHandle.get()).executeReqCmd(
                                new SimpleKeyReq((byte)13),
                                new ICommandResponse<BpDataRsp>() {
                                    @Override
                                    public void onDataResponse(BpDataRsp resultEntity) {
                                        if (isFinished()) {
                                            return;
                                        }

                                        if ((resultEntity != null) && (resultEntity.getStatus() == 0)) {
                                            LocalDate bloodPressureDate = null;
                                            BpDataEntity bloodPressureData = resultEntity.getBpDataEntity();
                                            if (bloodPressureData != null) {
                                                SyncBloodPressureDataList syncBloodPressureDataList = SyncBloodPressureDataList.fromQcBloodPressureEntity(bloodPressureData, profile);
                                                syncData.addBloodPressuresFromDataList(syncBloodPressureDataList);

                                                // Builds the record's date from the entity's year,
                                                // month and day accessors, compared with today
                                                // below.
                                                bloodPressureDate = LocalDate.of(bloodPressureData.getYear(), bloodPressureData.getMouth(), bloodPressureData.getDay());
                                            }

                                            // Each status-0 reply spends one retry. The task ends
                                            // when the reply has no entity, its date is today, or
                                            // the budget reaches 0; otherwise it extends its time
                                            // by 3000 with increaseExecutionTime and sends
                                            // BpReadConformReq(true), leaving this callback to
                                            // handle the next BpDataRsp. Starting from 7, the
                                            // seventh reply ends the task whatever its date.
                                            currentRetryBp.decrementAndGet();
                                            if ((bloodPressureDate == null) || (DateTimeUtils.isLocalDateCurrentDate(bloodPressureDate)) || (currentRetryBp.get() <= 0)) {
                                                connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                                                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                                setFinished();
                                                LogHelper.d("SYNC PROGRESS: blood pressure #" + processedProgressStep.get());
                                            } else {
                                                increaseExecutionTime(3000);
                                                (qcCommandHandle.get()).executeReqCmd(new BpReadConformReq(true), null);
                                            }

                                            return;
                                        }

                                        LogHelper.d("ERROR: Synchronization - blood pressure details (remains: " + currentRetryBp.get() + ")");

                                        setError();
                                    }
                                }
                        );
                    } else {
                        setError();
                        return(true);
                    }

                    return(false);
                }
            };
            executor.add(new SynchronizedTask(bloodPressureTask, 3000, false));
        }

        // Only queued when feature support reported blood oxygen. Whatever the callback delivers,
        // including null, counts as one progress unit and finishes the task; 6000 is the largest
        // value passed to any task in this method.
        if (isBloodOxygenSupported == 1) {
            final SynchronizedCallable bloodOxygenTask = new SynchronizedCallable() {
                @Override
                public Boolean call() {
                    final LargeDataHandler largeDataHandler = LargeDataHandler.getInstance();
                    if (largeDataHandler != null) {
                        largeDataHandler.initEnable();

                        largeDataHandler.syncBloodOxygenWithCallback(new IBloodOxygenCallback() {
                            @Override
                            public void readBloodOxygen(List<BloodOxygenEntity> entities) {
                                if (isFinished()) {
                                    return;
                                }

                                if (entities != null) {
                                    for (BloodOxygenEntity entity : entities) {
                                        syncData.addBloodOxygensFromDataList(SyncBloodOxygenDataList.fromQcBloodOxygenEntity(entity));
                                    }
                                }

                                connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                                deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                setFinished();
                                LogHelper.d("SYNC PROGRESS: blood oxygen #" + processedProgressStep.get());
                            }
                        });
                    } else {
                        setError();
                        return(true);
                    }

                    return(false);
                }
            };
            executor.add(new SynchronizedTask(bloodOxygenTask, 6000, false));
        }

        // SportPlusHandle reports through onSummary; only code 2 is processed and other codes are
        // ignored, leaving the task open. Each entity adds both a sport record and its heart-rate
        // samples to syncData.
        final SynchronizedCallable sportTask = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                final SportPlusHandle sportPlusHandle = new SportPlusHandle();

                sportPlusHandle.init(new SportPlusHandle.IOpResult() {
                    @Override
                    public void onSummary(int code, List<SportPlusEntity> finishSportEntities) {
                        if (isFinished() || (code != 2)) {
                            return;
                        }

                        if (finishSportEntities != null) {
                            for (SportPlusEntity entity : finishSportEntities) {
                                syncData.addSportData(SyncSportData.fromQcSportPlusEntity(entity));
                                syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromQcSportPlusEntity(entity));
                            }
                        }

                        connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                        deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                        setFinished();
                        LogHelper.d("SYNC PROGRESS: sport #" + processedProgressStep.get());
                    }
                });
                // The request follows init, so the result callback is already set when a summary
                // arrives.
                sportPlusHandle.cmdSummary(0);

                return(false);
            }
        };
        executor.add(new SynchronizedTask(sportTask, 5000, false));

        // Reads today's running totals, which are set on syncData as the real steps, distance and
        // calories rather than appended to the day lists.
        final SynchronizedCallable currentDayTask = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                if (qcCommandHandle.isPresent()) {
                    (qcCommandHandle.get()).executeReqCmd(
                            new SimpleKeyReq((byte)72),
                            new ICommandResponse<TodaySportDataRsp>() {
                                @Override
                                public void onDataResponse(TodaySportDataRsp resultEntity) {
                                    if (isFinished()) {
                                        return;
                                    }

                                    if ((resultEntity != null) && (resultEntity.getStatus() == 0)) {
                                        BleStepTotal currentTotalSport = resultEntity.getSportTotal();
                                        if (currentTotalSport != null) {
                                            syncData.setRealSteps(currentTotalSport.getTotalSteps());
                                            syncData.setRealDistance(currentTotalSport.getWalkDistance());
                                            // Calories are divided by 1000 and rounded to one
                                            // decimal: 123456 gives 123.456, times 10 is 1234.56,
                                            // rounded to 1235, divided by 10 is 123.5.
                                            syncData.setRealCalories(Math.round(currentTotalSport.getCalorie() / 1000.0 * 10.0) / 10.0);

                                            connectedDevice.setDoubleData("progress", processedProgressStep.addAndGet(1) / (double)maxProgressSteps);
                                            deviceManager.runFlutterEventHandler("synchronizationProgress", connectedDevice.toJsonString());

                                            setFinished();
                                            LogHelper.d("SYNC PROGRESS: current data #" + processedProgressStep.get());
                                            return;
                                        }
                                    }

                                    LogHelper.d("ERROR: Synchronization - current day data");

                                    setError();
                                }
                            }
                    );
                } else {
                    setError();
                    return(true);
                }

                return(false);
            }
        };
        executor.add(new SynchronizedTask(currentDayTask, 3000, true));

        // Only an error fails the sync; warnings still lead to synchronized. A JSONException while
        // serializing leaves the data unset, and the synchronized event is still sent.
        executor.onFinish = finishedExecutor -> {
            LogHelper.d("After EXE");
            LogHelper.d("EXE isFinished: " + finishedExecutor.isFinished());
            LogHelper.d("EXE hasWarning: " + finishedExecutor.hasWarning());
            LogHelper.d("EXE hasError: " + finishedExecutor.hasError());

            if (finishedExecutor.hasError()) {
                deviceManager.runFlutterEventHandler("synchronizationFailed", connectedDevice.toJsonString());
            } else {
                try {
                    connectedDevice.setData(syncData.toJson());
                } catch (JSONException ex) {}

                LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());

                deviceManager.runFlutterEventHandler("synchronized", connectedDevice.toJsonString());
            }
        };

        executor.startInThread();
    }

    /**
     * Reads the sport data from the Qc watch.
     * @param deviceModel device model of the watch
     * @param profile current user profile
     */
    public void synchronizeSport(@NonNull DeviceModel deviceModel, UserProfile profile) {
        // No address is known in this path; the event carries only the model and the sport data.
        final ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, "");
        deviceManager.runFlutterEventHandler("sportSynchronizing", null);

        final SyncData syncData = new SyncData();
        final SynchronizedExecutor executor = new SynchronizedExecutor();

        final SynchronizedCallable sportTask = new SynchronizedCallable() {
            @Override
            public Boolean call() {
                final SportPlusHandle sportPlusHandle = new SportPlusHandle();

                sportPlusHandle.init(new SportPlusHandle.IOpResult() {
                    @Override
                    public void onSummary(int code, List<SportPlusEntity> finishSportEntities) {
                        if (isFinished() || (code != 2)) {
                            return;
                        }

                        if (finishSportEntities != null) {
                            for (SportPlusEntity entity : finishSportEntities) {
                                syncData.addSportData(SyncSportData.fromQcSportPlusEntity(entity));
                                syncData.addHeartRatesFromDataList(SyncHeartRateDataList.fromQcSportPlusEntity(entity));
                            }
                        }

                        // No progress events in this variant; a code-2 summary just finishes the
                        // task.
                        setFinished();
                    }
                });
                sportPlusHandle.cmdSummary(0);

                return(false);
            }
        };
        executor.add(new SynchronizedTask(sportTask, 5000, false));

        executor.onFinish = finishedExecutor -> {
            LogHelper.d("After Sport EXE");
            LogHelper.d("Sport EXE isFinished: " + finishedExecutor.isFinished());
            LogHelper.d("Sport EXE hasWarning: " + finishedExecutor.hasWarning());
            LogHelper.d("Sport EXE hasError: " + finishedExecutor.hasError());

            // Unlike synchronize, a warning also fails this run and sends
            // sportSynchronizationFailed with null data.
            if (finishedExecutor.hasWarning() || (finishedExecutor.hasError())) {
                deviceManager.runFlutterEventHandler("sportSynchronizationFailed", null);
            } else {
                try {
                    connectedDevice.setData(syncData.toJson());
                } catch (JSONException ex) {}

                LogHelper.d("connectedDevice JSON length=" + connectedDevice.toJsonString().length());

                deviceManager.runFlutterEventHandler("sportSynchronized", connectedDevice.toJsonString());
            }
        };

        executor.startInThread();
    }

    // endregion PUBLIC DEVICE

    // region PUBLIC OTHER FUNCTIONS

    public void initializeWatchFaces() {
        // Registers watchFaceCallback with FileHandle before initRegister, so plate events are
        // routed to whichever watchFaceListener is set at the time they arrive.
        FileHandle.getInstance().registerCallback(watchFaceCallback);
        FileHandle.getInstance().initRegister();
    }

    public String getFwVersion() {
        return(currentFirmwareVersion);
    }

    public String getHwVersion() {
        return(currentHardwareVersion);
    }

    /**
     * Null until the watch has replied to the time command on this connection; cleared again on
     * disconnect and on each new attempt.
     */
    public SetTimeRsp getSupportedFeatures() {
        return(currentFeatureSupport.orElse(null));
    }

    public void setWatchFaceListener(QcWatchFaceGeneralListener listener) {
        // A null listener is stored as empty, which makes watchFaceCallback skip forwarding.
        watchFaceListener = Optional.ofNullable(listener);
    }

    public void clearWatchFaceListener() {
        watchFaceListener = Optional.empty();
    }

    // endregion PUBLIC OTHER FUNCTIONS

    // region QC LISTENERS

    private final ICommandResponse<SetTimeRsp> setTimeCommandListener = new ICommandResponse<SetTimeRsp>() {
        @Override
        public void onDataResponse(SetTimeRsp setTimeRsp) {
            // Registered under key 1 in connect. Storing the reply is what both SetTimeReq tasks
            // in updateConnectedDevice poll for; a null reply leaves the Optional empty, so they
            // keep waiting.
            currentFeatureSupport = Optional.ofNullable(setTimeRsp);
        }
    };

    private final ICommandResponse<MusicCommandRsp> musicCommandListener = new ICommandResponse<MusicCommandRsp>() {
        @Override
        public void onDataResponse(MusicCommandRsp resultEntity) {
            // Registered under key 29 in connect; unknown action codes and null entities are only
            // logged.
            if (resultEntity != null) {
                final int action = resultEntity.getAction();

                switch (action) {
                    case 1:
                        AudioManagerControl.playOrPause(deviceManager);
                        break;
                    case 2:
                        AudioManagerControl.previous(deviceManager);
                        break;
                    case 3:
                        AudioManagerControl.next(deviceManager);
                        break;
                    case 4:
                        AudioManagerControl.volumeUp(deviceManager, true);
                        break;
                    case 5:
                        AudioManagerControl.volumeDown(deviceManager, true);
                        break;
                    default:
                        LogHelper.d("Unknown music command / action (" + action + ").");
                        break;
                }
            } else {
                LogHelper.d("Unknown music command / action (entity has NULL value).");
            }
        }
    };

    private final ICommandResponse<FindPhoneRsp> findPhoneCommandListener = new ICommandResponse<FindPhoneRsp>() {
        @Override
        public void onDataResponse(FindPhoneRsp findPhoneRsp) {
            // Registered under key 34 in connect. An alarm started here is also stopped by
            // onConnectStatusChanged when a connected watch drops.
            if (findPhoneRsp != null) {
                final int action = findPhoneRsp.getSwitchStatue();

                switch (action) {
                    case 1:
                        deviceManager.startAlarm(true);
                        break;
                    case 2:
                        deviceManager.stopAlarm();
                        break;
                    default:
                        LogHelper.d("Unknown find phone action / status (" + action + ").");
                        break;
                }
            } else {
                LogHelper.d("Unknown find phone action / status (entity has NULL value).");
            }
        }
    };

    private final ICommandResponse<PhoneNotifyRsp> phoneCommandListener = new ICommandResponse<PhoneNotifyRsp>() {
        @Override
        public void onDataResponse(PhoneNotifyRsp phoneNotifyRsp) {
            // Registered under key 17 in connect; only a reject flag ends the current call through
            // CallReceiver, any other notification is logged.
            if ((phoneNotifyRsp != null) && (phoneNotifyRsp.isReject())) {
                CallReceiver.endCall(operateManager.context);
            } else {
                LogHelper.d("Unknown phone action.");
            }
        }
    };

    /**
     * Forwards FileHandle plate events to watchFaceListener by runtime type: list, delete and add
     * listeners each get their own events, and an update listener gets all of them. The specific
     * types are checked before the update type. Exceptions thrown by the listener are caught and
     * logged so they do not escape the callback.
     */
    private final SimpleCallback watchFaceCallback = new SimpleCallback() {
        @Override
        public void onUpdatePlate(List<PlateEntity> array) {
            final List<QcWatchFaceInfo> watchFaceList = new ArrayList<>();
            // A null array counts as zero entries, and null entries are skipped, so a present
            // listener always receives a non-null list.
            final int watchFaceCount = (array != null) ? array.size() : 0;

            LogHelper.d("Watch face callback - onUpdatePlate: count = " + watchFaceCount);

            if (watchFaceCount > 0) {
                for (PlateEntity plateEntity : array) {
                    if (plateEntity != null) {
                        watchFaceList.add(QcWatchFaceInfo.of(plateEntity));
                    }
                }
            }

            if (watchFaceListener.isPresent()) {
                try {
                    if (watchFaceListener.get() instanceof QcWatchFaceListListener) {
                        ((QcWatchFaceListListener)watchFaceListener.get()).onList(watchFaceList);
                    } else if (watchFaceListener.get() instanceof QcWatchFaceUpdateListener) {
                        ((QcWatchFaceUpdateListener)watchFaceListener.get()).onList(watchFaceList);
                    }
                } catch (Exception ex) {
                    LogHelper.d("ERROR: Watch face callback - onUpdatePlate");
                }
            }
        }

        @Override
        public void onDeletePlate() {
            LogHelper.d("Watch face callback - onDeletePlate");

            if (watchFaceListener.isPresent()) {
                try {
                    if (watchFaceListener.get() instanceof QcWatchFaceDeleteListener) {
                        ((QcWatchFaceDeleteListener)watchFaceListener.get()).onDeleteSuccess();
                    } else if (watchFaceListener.get() instanceof QcWatchFaceUpdateListener) {
                        ((QcWatchFaceUpdateListener)watchFaceListener.get()).onDeleteSuccess();
                    }
                } catch (Exception ex) {
                    LogHelper.d("ERROR: Watch face callback - onDeletePlate");
                }
            }
        }

        @Override
        public void onDeletePlateError(int i) {
            // The error code is passed through unchanged to delete or update listeners.
            LogHelper.d("Watch face callback - onDeletePlateError: error code = " + i);

            if (watchFaceListener.isPresent()) {
                try {
                    if (watchFaceListener.get() instanceof QcWatchFaceDeleteListener) {
                        ((QcWatchFaceDeleteListener)watchFaceListener.get()).onDeleteError(i);
                    } else if (watchFaceListener.get() instanceof QcWatchFaceUpdateListener) {
                        ((QcWatchFaceUpdateListener)watchFaceListener.get()).onDeleteError(i);
                    }
                } catch (Exception ex) {
                    LogHelper.d("ERROR: Watch face callback - onDeletePlateError");
                }
            }
        }

        @Override
        public void onProgress(int i) {
            // The percentage is passed through unchanged to add or update listeners.
            LogHelper.d("Watch face callback - onProgress (" + i + " %)");

            if (watchFaceListener.isPresent()) {
                try {
                    if (watchFaceListener.get() instanceof QcWatchFaceAddListener) {
                        ((QcWatchFaceAddListener)watchFaceListener.get()).onProgress(i);
                    } else if (watchFaceListener.get() instanceof QcWatchFaceUpdateListener) {
                        ((QcWatchFaceUpdateListener)watchFaceListener.get()).onProgress(i);
                    }
                } catch (Exception ex) {
                    LogHelper.d("ERROR: Watch face callback - onProgress");
                }
            }
        }

        @Override
        public void onComplete() {
            LogHelper.d("Watch face callback - onComplete");

            if (watchFaceListener.isPresent()) {
                try {
                    if (watchFaceListener.get() instanceof QcWatchFaceAddListener) {
                        ((QcWatchFaceAddListener)watchFaceListener.get()).onComplete();
                    } else if (watchFaceListener.get() instanceof QcWatchFaceUpdateListener) {
                        ((QcWatchFaceUpdateListener)watchFaceListener.get()).onComplete();
                    }
                } catch (Exception ex) {
                    LogHelper.d("ERROR: Watch face callback - onComplete");
                }
            }
        }

        @Override
        public void onUpdatePlateError(int i) {
            LogHelper.d("Watch face callback - onUpdatePlateError: error code = " + i);

            if (watchFaceListener.isPresent()) {
                try {
                    if (watchFaceListener.get() instanceof QcWatchFaceAddListener) {
                        ((QcWatchFaceAddListener)watchFaceListener.get()).onUpdateError(i);
                    } else if (watchFaceListener.get() instanceof QcWatchFaceUpdateListener) {
                        ((QcWatchFaceUpdateListener)watchFaceListener.get()).onUpdateError(i);
                    }
                } catch (Exception ex) {
                    LogHelper.d("ERROR: Watch face callback - onUpdatePlateError");
                }
            }
        }
    };

    // endregion QC LISTENERS

    // region PRIVATE METHODS

    private CommonQcSingleton(DeviceManager deviceManager, OperateManager operateManager) {
        // Passes DeviceModel.NONE to the superclass; the watch model is carried in the try-connect
        // and last-connected fields instead.
        super(deviceManager, operateManager, DeviceModel.NONE);

        // Assigns the superclass stopConnection hook. The ConnectedDevice is built first because
        // disconnect(true) calls clearTryConnect, which empties the address and model that the
        // failure event reports.
        stopConnection = () -> {
            final ConnectedDevice connectedDevice = new ConnectedDevice(tryConnectDeviceModel, tryConnectAddress);

            if (initialized) {
                disconnect(true);
            }
            deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
        };

        // Starts with empty firmware, hardware and feature-support values.
        clearCurrentDeviceInfo();
    }

    /**
     * Also resets lastState to 0, so a later state-0 callback looks like no change and emits no
     * event.
     */
    private void clearLastConnected() {
        lastConnectedAddress = "";
        lastConnectedDeviceModel = DeviceModel.NONE;
        lastConnectedUserProfile = null;
        lastState = 0;
    }

    /**
     * Leaves lastState untouched; only the attempt's target is forgotten.
     */
    private void clearTryConnect() {
        tryConnectAddress = "";
        tryConnectDeviceModel = DeviceModel.NONE;
        tryConnectUserProfile = null;
    }

    private void clearCurrentDeviceInfo() {
        currentFirmwareVersion = "";
        currentHardwareVersion = "";
        currentFeatureSupport = Optional.empty();
    }

    /**
     * Returns the UTC milliseconds that carry the wall-clock value of local midnight on the
     * shifted day. Example in a UTC+2 zone: noon today, shifted by -1 day, becomes yesterday 00:00
     * local, which is 22:00 UTC the day before, and adding the 2 h offset gives 00:00 UTC of
     * yesterday's local date.
     */
    private long getGmtTimestamp(int daysIncrease) {
        final Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.set(Calendar.HOUR_OF_DAY, 12);
        dayCalendar.set(Calendar.MINUTE, 0);
        dayCalendar.set(Calendar.SECOND, 0);
        dayCalendar.set(Calendar.MILLISECOND, 0);

        final Calendar weekCalendar = Calendar.getInstance();
        // Shifting from noon rather than midnight keeps the result on the intended date when a
        // daylight-saving change makes a day 23 or 25 hours long.
        weekCalendar.setTimeInMillis(dayCalendar.getTimeInMillis() + (86400000 * (long)daysIncrease));
        weekCalendar.set(Calendar.HOUR_OF_DAY, 0);
        weekCalendar.set(Calendar.MINUTE, 0);
        weekCalendar.set(Calendar.SECOND, 0);
        weekCalendar.set(Calendar.MILLISECOND, 0);

        final TimeZone timeZone = TimeZone.getDefault();
        // The offset is taken at that midnight instant, so it includes any daylight-saving shift
        // in force on that date.
        return (weekCalendar.getTimeInMillis() + (long)timeZone.getOffset(weekCalendar.getTimeInMillis()));
    }

    /**
     * Records the new state and reacts to it; state 0 acts only when it is an actual change from
     * the previous state.
     */
    private void onConnectStatusChanged(int currentState) {
        // 0 == disconnect, 1 == connecting, 2 == connected
        final int currentStateTmp = lastState;

        lastState = currentState;
        
        switch (currentState) {
            case 0:
                // Repeated disconnects, or ones after clearLastConnected already set 0, are
                // ignored.
                if ((currentStateTmp != currentState)) {
                    LogHelper.d("Qc Device connection state: DISCONNECTED");

                    tidyUpDisconnectedDevice();

                    stopConnectionChecker();

                    // The previous state decides the event: a drop from 1 with a pending address
                    // is a failed attempt; a drop from 2 with a recorded address is a lost
                    // connection, which also stops any find-phone alarm.
                    if ((currentStateTmp == 1) && (!tryConnectAddress.isEmpty())) {
                        final ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, tryConnectAddress);
                        clearTryConnect();
                        deviceManager.runFlutterEventHandler("deviceConnectionFailed", connectedDevice.toJsonString());
                    } else if ((currentStateTmp == 2) && (!lastConnectedAddress.isEmpty())) {
                        // use the last connection info in this case
                        final ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, lastConnectedAddress);
                        clearLastConnected();
                        deviceManager.stopAlarm();
                        deviceManager.runFlutterEventHandler("deviceDisconnected", connectedDevice.toJsonString());
                    }
                }

                break;
            case 1:
                LogHelper.d("Qc Device connection state: CONNECTING...");
                break;
            case 2:
                LogHelper.d("Qc Device connection state: CONNECTED");

                stopConnectionChecker();

                // Promotes the attempt's address, model and, through UserProfile.fromUserProfile,
                // its profile, then starts the post-connect sequence, whose onFinish reports
                // deviceConnected or deviceConnectionFailed.
                lastConnectedAddress = tryConnectAddress;
                lastConnectedDeviceModel = tryConnectDeviceModel;
                lastConnectedUserProfile = UserProfile.fromUserProfile(tryConnectUserProfile);

                clearTryConnect();

                updateConnectedDevice(new ConnectedDevice(lastConnectedDeviceModel, lastConnectedAddress), lastConnectedDeviceModel, lastConnectedUserProfile);
                break;
            default:
                LogHelper.d("Qc Device unknown connection state: (" + currentState + ")");

                // Unknown states are logged and the previous state restored, so they change
                // nothing.
                lastState = currentStateTmp;
                break;
        }
    }

    // endregion PRIVATE METHODS
}
