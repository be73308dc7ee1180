/*
 * Runs the device reconnect logic on top of the scan, connect and operate managers that
 * DeviceManager supplies, answering Flutter calls through MethodChannel.Result. Calls such as
 * connect, disconnect, startScan and synchronize come in from the plugin, and
 * canRunFlutterEventHandler takes the events reported back (deviceFound, deviceConnected,
 * deviceDisconnected, deviceConnectionFailed, bluetoothChangeState). Together they move one device
 * between the searchDevice, connectingDevice, connectedDevice and nextReconnectDevice slots. Three
 * timers drive retries: a fast retry after a quick failure, a search window whose expiry queues
 * the next reconnect, and a next-reconnect step that alternates between searching and connecting.
 * OFFLINE mode makes scan, connect, disconnect, synchronize and event handling all return false.
 */
package sk.evdaro.carneo.Managers;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonVeepooDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Model.ConnectedDevice;
import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.Types.ConnectWorkerDeviceInfo;
import sk.evdaro.carneo.Managers.Types.ConnectWorkerMode;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.R;
import sk.evdaro.carneo.Utils.Timer;

public final class ConnectWorker extends BaseManager {

    /**
     * Hours are compared as half-open ranges in getCurrentReconnectDelay: 7 up to but not
     * including 21 is working time, and 5 up to but not including 23 is active time.
     */
    private static final int WORKING_TIME_HOUR_FROM = 7;
    private static final int WORKING_TIME_HOUR_TO = 21;
    private static final int ACTIVE_TIME_HOUR_FROM = 5;
    private static final int ACTIVE_TIME_HOUR_TO = 23;
    /**
     * Wait before a fast retry after deviceConnectionFailed; the next two limits decide whether
     * that retry is taken at all: the attempts count must be below 3 and the last attempt gap,
     * logged in ms, at most 500.
     */
    private static final int FAST_RECONNECT_DELAY = 3000;
    private static final int FAST_RECONNECT_MAX_COUNT = 3;
    private static final int FAST_RECONNECT_MAX_GAP = 500;
    /**
     * All three period delays are 5000, so getCurrentReconnectDelay returns the same value at any
     * hour.
     */
    private static final int WORKING_TIME_DELAY = 5000;
    private static final int ACTIVE_TIME_DELAY = 5000;
    private static final int OTHER_TIME_DELAY = 5000;
    /**
     * How long a targeted search may run before searchDeviceRunnable treats the device as not
     * found and hands it to the next-reconnect step.
     */
    private static final int SEARCH_DEVICE_DURATION = 10500;

    /**
     * Each timer is only ever given its own runnable, so cancelling one kind of pending work
     * leaves the other two alone.
     */
    private final Timer fastReconnectTimer = new Timer();
    private final Timer searchDeviceTimer = new Timer();
    private final Timer nextReconnectTimer = new Timer();

    /**
     * Created once by the setup methods in the constructor and reused for every schedule and
     * cancel.
     */
    private Runnable fastReconnectRunnable;
    private Runnable searchDeviceRunnable;
    private Runnable nextReconnectRunnable;

    /**
     * Last scan method passed to startScan, stopScan, connect or disconnect; stopSearchDevice
     * hands it to ScanManager.stopScan.
     */
    private DeviceModel scanMethod = DeviceModel.ESSENTIAL_1;
    /**
     * Both flags are set by the SEARCH branch of connect and cleared by every stopSearchDevice:
     * the first makes a search timeout send deviceNotFound, the second is reported as
     * sentInformationMessage when the searched device is found.
     */
    private boolean notifyAfterNotFound = false;
    private boolean sentInformationMessageAfterFound = false;
    /**
     * Cleared through setReconnect to keep disconnect and failure events from queuing a next
     * reconnect; the fast retry after a quick failure does not check it.
     */
    private boolean doReconnect = true;

    /**
     * searchDevice is the target of the running search, connectingDevice the one a connect is
     * pending for, connectedDevice the last confirmed connection shown in the notification, and
     * nextReconnectDevice the one the next-reconnect timer will act on.
     */
    private ConnectWorkerDeviceInfo searchDevice = null;
    private ConnectWorkerDeviceInfo connectingDevice = null;
    private ConnectWorkerDeviceInfo connectedDevice = null;
    private ConnectWorkerDeviceInfo nextReconnectDevice = null;

    /**
     * Starts OFFLINE, so scan, connect, disconnect, synchronize and event calls fail until setMode
     * changes it.
     */
    private ConnectWorkerMode mode = ConnectWorkerMode.OFFLINE;

    enum NextReconnectActionType {
        CONNECT,
        SEARCH
    }

    /**
     * Order of actions for devices that are neither CommonVeepooDevice nor CommonCrpDevice; the
     * index wraps back to 0 after the fifth entry and is reset to 0 on deviceConnected.
     */
    private final NextReconnectActionType[] nextReconnectSequence = new NextReconnectActionType[]{
            NextReconnectActionType.SEARCH,
            NextReconnectActionType.CONNECT,
            NextReconnectActionType.SEARCH,
            NextReconnectActionType.CONNECT,
            NextReconnectActionType.CONNECT
    };

    private int nextReconnectSequenceIndex = 0;

    /**
     * The runnables are built here, before any method can schedule them.
     */
    ConnectWorker(DeviceManager deviceManager) {
        super(deviceManager);

        setupFastReconnect();
        setupSearchDevice();
        setupNextReconnect();
    }

    public ConnectWorkerMode getMode() {
        return mode;
    }

    void setMode(ConnectWorkerMode mode) {
        this.mode = mode;
    }

    /**
     * Drops all pending timer work; cancelNextReconnect also forgets nextReconnectDevice, and
     * stopSearchDevice stops the scan and clears searchDevice.
     */
    public void deinitialize() {
        cancelFastReconnect();
        stopSearchDevice();
        cancelNextReconnect();
    }

    ConnectWorkerDeviceInfo getConnectedDevice() {
        return connectedDevice;
    }

    /**
     * CommonVeepooDevice is always searched for. Otherwise the index first wraps into range; a
     * CommonCrpDevice at index 0 then gets CONNECT without advancing the index, so it keeps
     * getting CONNECT while the index stays 0. Any other device walks the sequence: from index 0,
     * successive calls give SEARCH, CONNECT, SEARCH, CONNECT, CONNECT, and the sixth call finds
     * index 5, resets it and gives SEARCH again.
     */
    private NextReconnectActionType getNextReconnectActionType(DeviceModel deviceModel) {
        final Device device = deviceManager.getDevice(deviceModel);
        if (device instanceof CommonVeepooDevice) {
            return NextReconnectActionType.SEARCH;
        }

        if (nextReconnectSequenceIndex < 0 || nextReconnectSequenceIndex >= nextReconnectSequence.length) {
            nextReconnectSequenceIndex = 0;
        }

        if (device instanceof CommonCrpDevice && nextReconnectSequenceIndex == 0) {
            return NextReconnectActionType.CONNECT;
        }

        return nextReconnectSequence[nextReconnectSequenceIndex++];
    }

    public void setReconnect(boolean reconnect) {
        doReconnect = reconnect;
    }

    private void setupFastReconnect() {
        // Makes one connect attempt for connectingDevice, and is also run directly by the
        // next-reconnect step. A disabled adapter is only logged and the connect call still goes
        // ahead. The result goes to an AbandonResult because this runs from a timer or event, with
        // no caller's result to answer.
        fastReconnectRunnable = () -> {
            final OperateManager operateManager = deviceManager.getOperateManager();
            final ConnectManager connectManager = deviceManager.getConnectManager();
            if (operateManager != null && connectManager != null && connectingDevice != null) {
                final BluetoothManager bluetoothManager = deviceManager.getBluetoothManager();

                final AbandonResult result = new AbandonResult();

                // Counted before connecting, so the attempts check in deviceConnectionFailed sees
                // this try.
                connectingDevice.nextAttempt();

                LogHelper.d( "● ● ● ● ●  Connection attempt #" + connectingDevice.getAttemptsCount());
                if (bluetoothManager != null && !bluetoothManager.isBluetoothEnabled()) {
                    LogHelper.d( "● ● ● ● ●  Bluetooth is not enabled.");
                }

                connectManager.connect(
                        operateManager,
                        connectingDevice.getDeviceModel(),
                        connectingDevice.getMacAddress(),
                        connectingDevice.getUserProfile(),
                        result);
            } else {
                LogHelper.d("● ● ● ● ●  Fast reconnecting... ERROR");
            }
        };
    }

    /**
     * Delays the retry by FAST_RECONNECT_DELAY rather than retrying at once.
     */
    private void launchFastReconnect() {
        if (fastReconnectRunnable != null) {
            fastReconnectTimer.execDelayed(fastReconnectRunnable, FAST_RECONNECT_DELAY);
        }
    }

    private void cancelFastReconnect() {
        if (fastReconnectRunnable != null) {
            fastReconnectTimer.cancel(fastReconnectRunnable);
        }
    }

    private void setupSearchDevice() {
        // Fires when a search ran for SEARCH_DEVICE_DURATION without a match, since a matching
        // deviceFound calls stopSearchDevice, which cancels this timer.
        searchDeviceRunnable = () -> {
            // Read before stopSearchDevice, which resets notifyAfterNotFound to false.
            boolean notifyUI = notifyAfterNotFound;

            LogHelper.d( "● ● ● ● ●  Search device... not found!");

            // Copied before stopSearchDevice sets searchDevice to null; the copy becomes the
            // queued target, so a failed search leads to another search or connect after the
            // period delay.
            nextReconnectDevice = ConnectWorkerDeviceInfo.clone(searchDevice);
            stopSearchDevice();

            if (notifyUI) {
                deviceManager.sendMessageToClient("deviceNotFound", null);
            }

            if (nextReconnectDevice != null) {
                launchNextReconnect();
            }
        };
    }

    private void startSearchDeviceTimer() {
        if (searchDeviceRunnable != null) {
            searchDeviceTimer.execDelayed(searchDeviceRunnable, SEARCH_DEVICE_DURATION);
        }
    }
    private void cancelSearchDeviceTimer() {
        if (searchDeviceRunnable != null) {
            searchDeviceTimer.cancel(searchDeviceRunnable);
        }
    }

    private void setupNextReconnect() {
        // Acts on nextReconnectDevice with the action chosen by getNextReconnectActionType, which
        // also advances the sequence.
        nextReconnectRunnable = () -> {
            if (nextReconnectDevice != null) {
                final NextReconnectActionType nextReconnectActionType = getNextReconnectActionType(nextReconnectDevice.getDeviceModel());
                if (nextReconnectActionType == NextReconnectActionType.CONNECT) {
                    LogHelper.d( "● ● ● ● ●  Next reconnect... connecting to: "
                            + nextReconnectDevice.getMacAddress() + " ("
                            + nextReconnectDevice.getDeviceModel() + ")");
                    // CONNECT runs the fast-reconnect runnable at once instead of through its
                    // timer; nextReconnectDevice is left set here, unlike in the SEARCH branch.
                    connectingDevice = ConnectWorkerDeviceInfo.clone(nextReconnectDevice);
                    fastReconnectRunnable.run();
                } else if (nextReconnectActionType == NextReconnectActionType.SEARCH) {
                    LogHelper.d( "● ● ● ● ●  Next reconnect... search for: "
                            + nextReconnectDevice.getMacAddress() + " ("
                            + nextReconnectDevice.getDeviceModel() + ")");
                    // The device is handed to the search; if it is not found, the search timeout
                    // writes it back into nextReconnectDevice.
                    startSearchDevice(nextReconnectDevice);
                    nextReconnectDevice = null;
                }
            } else {
                LogHelper.d("● ● ● ● ●  Next reconnect... no device!");
            }
        };
    }

    private void launchNextReconnect() {
        // A target without a model or MAC address is dropped rather than scheduled, so nothing
        // fires for it.
        if (nextReconnectDevice != null &&
                (nextReconnectDevice.getDeviceModel() == DeviceModel.NONE
                        || nextReconnectDevice.getMacAddress().isEmpty())) {
            nextReconnectDevice = null;
        }
        if (nextReconnectRunnable != null && nextReconnectDevice != null) {
            LogHelper.d( "● ● ● ● ●  Launch next reconnect... "
                    + nextReconnectDevice.getMacAddress() + " ("
                    + nextReconnectDevice.getDeviceModel() + ")");
            // The wait depends on the current hour through getCurrentReconnectDelay.
            nextReconnectTimer.execDelayed(nextReconnectRunnable, getCurrentReconnectDelay());
        }
    }

    /**
     * The target is cleared as well as the timer, so a runnable that still runs finds no device
     * and only logs.
     */
    private void cancelNextReconnect() {
        if (nextReconnectDevice != null) {
            LogHelper.d("● ● ● ● ●  Cancel next reconnect... "
                    + nextReconnectDevice.getMacAddress() + " ("
                    + nextReconnectDevice.getDeviceModel() + ")");
        } else {
            LogHelper.d("● ● ● ● ●  Cancel next reconnect... (useless)");
        }
        nextReconnectDevice = null;
        if (nextReconnectRunnable != null) {
            nextReconnectTimer.cancel(nextReconnectRunnable);
        }
    }

    /**
     * Brings a queued reconnect forward: the pending run is cancelled and, if the target still has
     * a model and MAC address, rescheduled with a delay of 10 instead of the period delay. Called
     * when bluetoothChangeState reports true.
     */
    private void restartNextReconnect() {
        if (nextReconnectDevice != null && nextReconnectRunnable != null) {
            LogHelper.d("● ● ● ● ●  Cancel next reconnect... "
                    + nextReconnectDevice.getMacAddress() + " ("
                    + nextReconnectDevice.getDeviceModel() + ")");
            nextReconnectTimer.cancel(nextReconnectRunnable);

            if (nextReconnectDevice.getDeviceModel() == DeviceModel.NONE || nextReconnectDevice.getMacAddress().isEmpty()) {
                nextReconnectDevice = null;
            } else {
                LogHelper.d( "● ● ● ● ●  Restart next reconnect... "
                        + nextReconnectDevice.getMacAddress() + " ("
                        + nextReconnectDevice.getDeviceModel() + ")");
                nextReconnectTimer.execDelayed(nextReconnectRunnable, 10);
            }
        } else {
            LogHelper.d( "● ● ● ● ●  Restart next reconnect... (useless)");
        }
    }

    /**
     * Scanning replaces any targeted search, so the search timer and scan are stopped first;
     * ScanManager.startScan answers the result.
     */
    void startScan(OperateManager operateManager,
                   DeviceModel scanMethod,
                          MethodChannel.Result result) {
        final ScanManager scanManager = deviceManager.getScanManager();
        if (scanManager == null || mode == ConnectWorkerMode.OFFLINE) {
            result.success(false);
        } else {
            this.scanMethod = scanMethod;
            stopSearchDevice();
            scanManager.startScan(operateManager, scanMethod, result);
        }
    }

    /**
     * The caller's result goes to stopSearchDevice and on to ScanManager.stopScan, or is answered
     * false there when the operate or scan manager is missing.
     */
    void stopScan(OperateManager operateManager,
                  DeviceModel scanMethod,
                  MethodChannel.Result result) {
        final ScanManager scanManager = deviceManager.getScanManager();
        if (scanManager == null || mode == ConnectWorkerMode.OFFLINE) {
            result.success(false);
        } else {
            this.scanMethod = scanMethod;
            stopSearchDevice(result);
        }
    }

    /**
     * Starts a MAC-targeted scan for a copy of deviceInfo with one more attempt recorded. The
     * timeout timer starts even when Bluetooth is off and no scan is made, so after
     * SEARCH_DEVICE_DURATION the device is treated as not found and the next reconnect is queued.
     */
    private void startSearchDevice(ConnectWorkerDeviceInfo deviceInfo,
                                          MethodChannel.Result result) {
        final BluetoothManager bluetoothManager = deviceManager.getBluetoothManager();
        final ScanManager scanManager = deviceManager.getScanManager();

        if (scanManager != null) {
            searchDevice = ConnectWorkerDeviceInfo.clone(deviceInfo);
            searchDevice.nextAttempt();

            LogHelper.d("● ● ● ● ●  Start searching #"
                    + searchDevice.getAttemptsCount() + " for "
                    + searchDevice.getMacAddress() + " ("
                    + searchDevice.getDeviceModel().toString() + ")");

            if (bluetoothManager != null && !bluetoothManager.isBluetoothEnabled()) {
                LogHelper.d( "● ● ● ● ●  Bluetooth is not enabled.");
            } else {
                scanManager.startScanFor(searchDevice.getMacAddress(), true, result);
            }

            startSearchDeviceTimer();
        } else {
            result.success(false);
        }
    }

    private void startSearchDevice(ConnectWorkerDeviceInfo deviceInfo) {
        startSearchDevice(deviceInfo, new AbandonResult());
    }


    /**
     * Ends a search and resets both search flags so neither carries into the next search. The
     * timer is cancelled first, so a search stopped here never reaches the not-found path. The log
     * text is built before searchDevice is cleared because it reads the target.
     */
    private void stopSearchDevice(MethodChannel.Result result) {
        final OperateManager operateManager = deviceManager.getOperateManager();
        final ScanManager scanManager = deviceManager.getScanManager();

        notifyAfterNotFound = false;
        sentInformationMessageAfterFound = false;
        cancelSearchDeviceTimer();

        String message;
        if (searchDevice != null) {
            message = "● ● ● ● ●  Stop searching #" + searchDevice.getAttemptsCount() +
                    " for " + searchDevice.getMacAddress() + " ("
                    + searchDevice.getDeviceModel().toString() + ")";
            searchDevice = null;
        } else {
            message = "● ● ● ● ●  Stop searching";
        }

        if (operateManager != null && scanManager != null) {
            // Both the general scan and the MAC-targeted scan are stopped; stopScan answers the
            // result, or it is answered false when a manager is missing.
            scanManager.stopScan(operateManager, scanMethod, result);
            scanManager.stopScanFor(true);
        } else {
            result.success(false);
        }

        LogHelper.d(message);
    }

    private void stopSearchDevice() {
        stopSearchDevice(new AbandonResult());
    }

    /**
     * The scan method is stored and any search and queued reconnect are dropped, then one of two
     * paths runs: MANUAL mode without keepConnection connects straight away, and every other case
     * first checks whether the device and the application already hold the connection.
     */
    void connect(OperateManager operateManager,
                        DeviceModel scanMethod,
                        DeviceModel deviceModel,
                        String macAddress,
                        UserProfile userProfile,
                        boolean applicationConnected,
                        boolean keepConnection,
                        MethodChannel.Result result) {
        final ScanManager scanManager = deviceManager.getScanManager();
        final ConnectManager connectManager = deviceManager.getConnectManager();
        if (scanManager == null || connectManager == null || mode == ConnectWorkerMode.OFFLINE) {
            result.success(false);
        } else {
            this.scanMethod = scanMethod;
            stopSearchDevice();
            cancelNextReconnect();

            // keepConnection forces this path even in MANUAL mode.
            if (mode != ConnectWorkerMode.MANUAL || keepConnection) {
                LogHelper.d("● ● ● ● ●  Keeping connection...");

                final boolean deviceConnected = connectManager.isConnected(operateManager,
                        deviceModel,
                        macAddress);

                LogHelper.d( "● ● ● ● ●  Device connected: " + deviceConnected);
                LogHelper.d( "● ● ● ● ●  Application connected: " + applicationConnected);

                // The caller gets true and no second connect is started.
                if (connectingDevice != null) {
                    // connection attempt already in progress
                    result.success(true);
                } else {
                    // A queued fast retry is dropped because this call decides what happens next.
                    cancelFastReconnect();

                    // Both sides already connected: only the bookkeeping and notification change,
                    // and the mode becomes RECONNECT.
                    if (deviceConnected && applicationConnected) {
                        connectedDevice = new ConnectWorkerDeviceInfo(deviceModel, macAddress, userProfile);
                        updateNotification();

                        mode = ConnectWorkerMode.RECONNECT;
                        result.success(true);

                    } else if (deviceConnected &&
                            connectedDevice != null &&
                            connectedDevice.getMacAddress().equals(macAddress) &&
                            connectedDevice.getDeviceModel() == deviceModel) {
                        // The link is up and matches the remembered device: the client is told
                        // deviceConnected, and when the application is not connected the message
                        // carries autoSynchronize 1 and the mode becomes CONNECT_WITH_SYNC.
                        final ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, macAddress);

                        if (!applicationConnected) {
                            final Map<String, String> data = new HashMap<>();
                            data.put("autoSynchronize", "1");
                            connectedDevice.setData(new JSONObject(data));

                            mode = ConnectWorkerMode.CONNECT_WITH_SYNC;
                        } else {
                            mode = ConnectWorkerMode.RECONNECT;
                        }

                        deviceManager.sendMessageToClient("deviceConnected", connectedDevice.toJsonString());

                        nextReconnectDevice = null;

                        result.success(true);
                    } else {
                        this.connectedDevice = null;
                        updateNotification();

                        // After these two checks the mode is RECONNECT only if it already was and
                        // the application is connected; every other case ends in
                        // CONNECT_WITH_SYNC. For example MANUAL with keepConnection becomes
                        // CONNECT_WITH_SYNC, and so does RECONNECT with applicationConnected
                        // false.
                        if (mode == ConnectWorkerMode.RECONNECT && !applicationConnected) {
                            mode = ConnectWorkerMode.CONNECT_WITH_SYNC;
                        }

                        if (mode != ConnectWorkerMode.RECONNECT) {
                            mode = ConnectWorkerMode.CONNECT_WITH_SYNC;
                        }

                        // The device link is up without the application, so it connects directly
                        // without searching first.
                        if (deviceConnected) {
                            final ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, macAddress);
                            deviceManager.sendMessageToClient("deviceReconnecting", connectedDevice.toJsonString());

                            connectingDevice = new ConnectWorkerDeviceInfo(deviceModel, macAddress, userProfile);
                            connectingDevice.nextAttempt();

                            LogHelper.d("● ● ● ● ●  Connection attempt #" + connectingDevice.getAttemptsCount());
                            connectManager.connect(operateManager, deviceModel, macAddress, userProfile, result);
                        } else {
                            final BluetoothManager bluetoothManager = deviceManager.getBluetoothManager();
                            // With Bluetooth off the target is only stored, not scheduled; a later
                            // bluetoothChangeState of true can run it through
                            // restartNextReconnect.
                            if (bluetoothManager != null && !bluetoothManager.isBluetoothEnabled()) {
                                nextReconnectDevice = new ConnectWorkerDeviceInfo(deviceModel, macAddress, userProfile);
                                deviceManager.sendMessageToClient("generalResult", "connectWithoutBluetooth");
                            } else {
                                // With Bluetooth on, the sequence decides between connecting now
                                // and searching first, and this uses up one sequence step.
                                final NextReconnectActionType nextReconnectActionType = getNextReconnectActionType(deviceModel);

                                if (nextReconnectActionType == NextReconnectActionType.CONNECT) {
                                    final ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, macAddress);
                                    deviceManager.sendMessageToClient("deviceReconnecting", connectedDevice.toJsonString());

                                    connectingDevice = new ConnectWorkerDeviceInfo(deviceModel, macAddress, userProfile);
                                    connectingDevice.nextAttempt();

                                    LogHelper.d("● ● ● ● ●  Connection attempt #" + connectingDevice.getAttemptsCount());
                                    connectManager.connect(operateManager, deviceModel, macAddress, userProfile, result);
                                } else if (nextReconnectActionType == NextReconnectActionType.SEARCH) {
                                    // These flags make a search timeout send deviceNotFound and
                                    // mark the later reconnecting message with
                                    // sentInformationMessage 1, matching the deviceStartSearching
                                    // message sent here.
                                    notifyAfterNotFound = true;
                                    sentInformationMessageAfterFound = true;

                                    deviceManager.sendMessageToClient("deviceStartSearching", null);
                                    startSearchDevice(new ConnectWorkerDeviceInfo(deviceModel, macAddress, userProfile), result);
                                }
                            }
                        }
                    }
                }
            } else {
                // Manual path: no search and no sequence step, just one direct connect attempt.
                cancelFastReconnect();

                // The existing connectingDevice is reused for the same model and MAC address, so
                // its attempts count and last gap carry over between manual retries; a different
                // target starts a fresh record.
                if (connectingDevice == null ||
                        connectingDevice.getDeviceModel() != deviceModel ||
                        !connectingDevice.getMacAddress().equals(macAddress)) {
                    connectingDevice = new ConnectWorkerDeviceInfo(deviceModel, macAddress, userProfile);
                }

                if (connectingDevice.getAttemptsCount() > 0) {
                    LogHelper.d("● ● ● ● ●  Previous attempt (#"
                            + connectingDevice.getAttemptsCount() + ") = "
                            + connectingDevice.getLastAttemptGap() + " ms");
                }

                connectingDevice.nextAttempt();

                connectedDevice = null;
                updateNotification();

                LogHelper.d("● ● ● ● ●  Connection attempt #" + connectingDevice.getAttemptsCount());
                connectManager.connect(operateManager, deviceModel, macAddress, userProfile, result);
            }
        }
    }

    /**
     * Cancels every retry path and forgets all device slots before touching the link, then
     * switches to MANUAL. The disconnect and failure events only queue reconnects in
     * CONNECT_WITH_SYNC or RECONNECT, so the disconnect this causes does not start one.
     */
    void disconnect(OperateManager operateManager,
                           DeviceModel scanMethod,
                           DeviceModel deviceModel,
                           String macAddress,
                           boolean silent,
                           boolean unpair,
                           MethodChannel.Result result) {
        final ConnectManager connectManager = deviceManager.getConnectManager();
        if (deviceManager.getScanManager() == null || connectManager == null || mode == ConnectWorkerMode.OFFLINE) {
            result.success(false);
        } else {
            this.scanMethod = scanMethod;
            cancelFastReconnect();
            stopSearchDevice();
            cancelNextReconnect();

            connectingDevice = null;
            connectedDevice = null;
            nextReconnectDevice = null;

            mode = ConnectWorkerMode.MANUAL;
            updateNotification();

            // A device that is already disconnected is reported as success; otherwise unpair
            // replaces a plain disconnect, and silent is passed only to disconnect.
            if (!connectManager.isConnected(operateManager, deviceModel, macAddress)) {
                result.success(true);
            } else {
                if (unpair) {
                    connectManager.unpair(operateManager, deviceModel, macAddress, result);
                } else {
                    connectManager.disconnect(operateManager, deviceModel, macAddress, silent, result);
                }
            }
        }
    }

    /**
     * For hour 6 the working range 7–21 fails and the active range 5–23 matches, giving
     * ACTIVE_TIME_DELAY; hour 21 also falls to ACTIVE because the upper bounds are exclusive; hour
     * 23 or 3 gives OTHER_TIME_DELAY.
     */
    private int getCurrentReconnectDelay() {
        final LocalTime localTime = LocalTime.now();

        final int hour = localTime.getHour();
        if (hour >= WORKING_TIME_HOUR_FROM && hour < WORKING_TIME_HOUR_TO) {
            return WORKING_TIME_DELAY;
        } else if (hour >= ACTIVE_TIME_HOUR_FROM && hour < ACTIVE_TIME_HOUR_TO) {
            return ACTIVE_TIME_DELAY;
        }
        return OTHER_TIME_DELAY;
    }

    /**
     * Forwards to ConnectManager unchanged, refusing only when the manager is missing or the mode
     * is OFFLINE.
     */
    void synchronize(DeviceModel deviceModel,
                     String macAddress,
                            LocalDateTime lastSynchronization,
                            boolean isManualSynchronization,
                            DeviceMethodArgument arguments,
                            MethodChannel.Result result) {
        final ConnectManager connectManager = deviceManager.getConnectManager();
        if (connectManager == null || mode == ConnectWorkerMode.OFFLINE) {
            result.success(false);
        } else {
            connectManager.synchronize(deviceModel, macAddress, lastSynchronization, isManualSynchronization, arguments, result);
        }
    }

    /**
     * Uses the same gate as synchronize.
     */
    void synchronizeSport(DeviceModel deviceModel,
                          UserProfile userProfile,
                          MethodChannel.Result result) {
        final ConnectManager connectManager = deviceManager.getConnectManager();
        if (connectManager == null || mode == ConnectWorkerMode.OFFLINE) {
            result.success(false);
        } else {
            connectManager.synchronizeSport(deviceModel, userProfile, result);
        }
    }

    /**
     * Updates the reconnect state for one reported event. Returns false when OFFLINE, when a
     * CONNECT_WITH_SYNC connection was re-sent with autoSynchronize, or when a fast retry was
     * launched; returns true otherwise, including for unknown methods.
     */
    boolean canRunFlutterEventHandler(String method, Object arguments) {
        if (mode == ConnectWorkerMode.OFFLINE) {
            return false;
        }

        LogHelper.d( "● ● ● ● ●  ConnectionWorker: " + method);

        final OperateManager operateManager;
        final ScanManager scanManager;
        final ConnectManager connectManager;

        switch (method) {
            case "deviceFound":
                LogHelper.d( "● ● ● ● ●  Device found response handler: " + arguments.toString());
                // Only a search started in an automatic mode is matched; other deviceFound events
                // change nothing.
                if ((mode == ConnectWorkerMode.CONNECT_WITH_SYNC || mode == ConnectWorkerMode.RECONNECT)
                        && searchDevice != null) {
                    final DeviceMethodArgument deviceMethodArgument = new DeviceMethodArgument(arguments);
                    if (!deviceMethodArgument.hasError()) {
                        final DeviceModel deviceModel = DeviceModel.fromString(deviceMethodArgument.getString("deviceModel"));
                        final String macAddress = deviceMethodArgument.getString("macAddress");
                        // Both model and MAC address must match the search target.
                        if (deviceModel == searchDevice.getDeviceModel() && macAddress.equals(searchDevice.getMacAddress())) {
                            LogHelper.d( "● ● ● ● ●  Searched device found: " + arguments.toString());

                            operateManager = deviceManager.getOperateManager();
                            scanManager = deviceManager.getScanManager();
                            connectManager = deviceManager.getConnectManager();

                            if (operateManager != null && scanManager != null && connectManager != null) {
                                // Copied before stopSearchDevice resets the flag.
                                final boolean sentInformationMessage = sentInformationMessageAfterFound;

                                // The connecting record is taken from searchDevice before
                                // stopSearchDevice clears it, and counts one more attempt.
                                connectingDevice = ConnectWorkerDeviceInfo.clone(searchDevice);
                                connectingDevice.nextAttempt();

                                connectedDevice = null;
                                updateNotification();

                                stopSearchDevice();

                                final ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, macAddress);
                                final Map<String, String> data = new HashMap<>();
                                data.put("sentInformationMessage", sentInformationMessage ? "1" : "0");
                                connectedDevice.setData(new JSONObject(data));

                                deviceManager.sendMessageToClient("deviceReconnecting", connectedDevice.toJsonString());

                                LogHelper.d("● ● ● ● ●  Connection attempt #" + connectingDevice.getAttemptsCount());

                                final AbandonResult result = new AbandonResult();
                                connectManager.connect(
                                        operateManager,
                                        deviceModel,
                                        macAddress,
                                        connectingDevice.getUserProfile(),
                                        result);
                            } else {
                                // The found device cannot be connected without these managers, so
                                // the search target is dropped.
                                searchDevice = null;
                            }
                        }
                    }
                }
                break;
            case "scanStartResponse":
                LogHelper.d("● ● ● ● ●  Scan start response handler");
                break;
            case "scanStopResponse":
                LogHelper.d( "● ● ● ● ●  Scan stop response handler");
                // A stopped scan ends any targeted search, so later deviceFound events are not
                // matched.
                searchDevice = null;
                break;
            case "deviceConnected":
                // connection established
                // clear and cancel all reconnect actions
                cancelFastReconnect();
                stopSearchDevice();
                cancelNextReconnect();

                // save connected device info
                connectedDevice = ConnectWorkerDeviceInfo.clone(connectingDevice);
                connectingDevice = null;
                nextReconnectDevice = null;
                // The index is reset so the next reconnect sequence starts from its first step.
                nextReconnectSequenceIndex = 0;
                updateNotification();

                // In CONNECT_WITH_SYNC the event's JSON is re-sent to the client with data
                // autoSynchronize 1 and the mode drops to RECONNECT, so only the first connection
                // after such a request is marked. If the arguments are not valid JSON the
                // exception is ignored and the handler returns true with the mode unchanged.
                if (mode == ConnectWorkerMode.CONNECT_WITH_SYNC && arguments instanceof String) {
                    try {
                        final JSONObject jsonObject = new JSONObject((String)arguments);

                        final Map<String, String> data = new HashMap<>();
                        data.put("autoSynchronize", "1");

                        jsonObject.put("data", new JSONObject(data));

                        deviceManager.sendMessageToClient(method, jsonObject.toString());

                        mode = ConnectWorkerMode.RECONNECT;
                        // return false if connected device should be synchronized
                        return false;
                    } catch (JSONException ignore) {
                    }
                }

                break;
            case "deviceDisconnected":
                // disconnected so we cancel all reconnect actions
                cancelFastReconnect();
                stopSearchDevice();
                cancelNextReconnect();
                connectingDevice = null;

                // A reconnect is queued only when reconnecting is enabled and the mode is
                // automatic; clearAttempts is called on the copy before it is used.
                if (!doReconnect || (mode != ConnectWorkerMode.CONNECT_WITH_SYNC && mode != ConnectWorkerMode.RECONNECT)) {
                    nextReconnectDevice = null;
                } else {
                    nextReconnectDevice = ConnectWorkerDeviceInfo.clone(connectedDevice);
                    if (nextReconnectDevice != null) {
                        nextReconnectDevice.clearAttempts();
                        // ATHLETE devices get no scheduled reconnect; the copy goes to
                        // connectingDevice instead, so a later keep-connection connect call finds
                        // an attempt in progress and deviceConnectionFailed can use it for a fast
                        // retry.
                        if (nextReconnectDevice.getDeviceModel() == DeviceModel.ATHLETE) {
                            connectingDevice = ConnectWorkerDeviceInfo.clone(connectedDevice);
                        } else {
                            launchNextReconnect();
                        }
                    }
                }

                // Cleared only after the copies above are taken from it.
                connectedDevice = null;
                updateNotification();

                break;
            // connectingDevice is kept through the fast-retry check because both paths below read
            // it.
            case "deviceConnectionFailed":
                cancelFastReconnect();
                cancelNextReconnect();

                connectedDevice = null;
                updateNotification();

                // With FAST_RECONNECT_MAX_COUNT 3 and FAST_RECONNECT_MAX_GAP 500, a failure with
                // attempts count 2 and a last gap of 300 retries after FAST_RECONNECT_DELAY, while
                // a count of 3 or a gap of 800 falls through to the queued reconnect.
                if (deviceManager.getConnectManager() != null &&
                        connectingDevice != null &&
                        connectingDevice.getDeviceModel() != DeviceModel.NONE &&
                        !connectingDevice.getMacAddress().isEmpty() &&
                        connectingDevice.getAttemptsCount() < FAST_RECONNECT_MAX_COUNT &&
                        connectingDevice.getLastAttemptGap() <= FAST_RECONNECT_MAX_GAP) {

                    LogHelper.d( "● ● ● ● ●  Will reconnect, previous attempt (#"
                            + connectingDevice.getAttemptsCount() + ") = "
                            + connectingDevice.getLastAttemptGap() + " ms");

                    // connectingDevice stays set, so the retry runnable reconnects the same
                    // target.
                    launchFastReconnect();
                    // return false because the fast reconnect was launched
                    return false;
                }

                if (!doReconnect || (mode != ConnectWorkerMode.CONNECT_WITH_SYNC && mode != ConnectWorkerMode.RECONNECT)) {
                    nextReconnectDevice = null;
                } else {
                    // The failed target becomes the queued reconnect, run after the period delay.
                    nextReconnectDevice = ConnectWorkerDeviceInfo.clone(connectingDevice);
                    if (nextReconnectDevice != null) {
                        launchNextReconnect();
                    }
                }

                connectingDevice = null;

                break;
            case "bluetoothChangeState":
                LogHelper.d( "● ● ● ● ●  Bluetooth change state handler");
                // Only a Boolean true acts; it brings a queued reconnect forward when no search is
                // running and the mode is automatic.
                if (arguments instanceof Boolean && (Boolean) arguments) {
                    if (searchDevice == null && (mode == ConnectWorkerMode.CONNECT_WITH_SYNC || mode == ConnectWorkerMode.RECONNECT)) {
                        restartNextReconnect();
                    }
                }

                break;
        }

        return true;
    }

    /**
     * Shows the connected device's name, MAC address and model image, or the app name with a
     * no-device text and image 0. A positive unread count is appended, so unread 3 gives the
     * suffix "  (3)"; zero or a negative count adds nothing.
     */
    void updateNotification(int unread) {
        String text = "";

        if (connectedDevice != null) {
            final DeviceModel deviceModel = connectedDevice.getDeviceModel();
            final Device device = deviceManager.getDevice(deviceModel);
            final String deviceName = device != null ? device.getDefaultDeviceName() : "";
            // Without a default device name the connected_device text is the title; otherwise it
            // is the connected text, a colon and the name.
            final String title = deviceName.isEmpty() ? deviceManager.getResourceText(R.string.connected_device) : (deviceManager.getResourceText(R.string.connected) + ": " + deviceName);

            final int image = deviceModel.getImage();

            if (unread > 0) {
                text = "  (" + unread + ")";
            }

            deviceManager.updateNotificationText(title, deviceManager.getResourceText(R.string.device) + ": " + connectedDevice.getMacAddress() + text, image);
        } else {
            if (unread > 0) {
                text = "  (" + unread + ")";
            }

            deviceManager.updateNotificationText(deviceManager.getResourceText(R.string.app_name), deviceManager.getResourceText(R.string.no_connected_device) + text, 0);
        }
    }

    /**
     * Refreshes with no unread count; called whenever connectedDevice changes.
     */
    void updateNotification() {
        updateNotification(0);
    }
}
