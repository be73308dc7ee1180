package sk.evdaro.carneo.Managers.Device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.Types.Scale.ScaleBluetoothDeviceCache;
import sk.evdaro.carneo.Managers.Types.Scale.ScaleInfo;
import sk.evdaro.carneo.Managers.Types.ScaleModel;

/**
 * Process-wide owner of the Bluetooth adapter, the timed BLE scan and the single tracked GATT
 * connection. It matches advertised names to registered scale devices and forwards GATT callbacks
 * to the device being handled.
 */
public class CommonScaleSingleton {

    // maximum scanning time in seconds
    private static final int SCAN_MAX_TIME = 3 * 60;

    private static CommonScaleSingleton instance;

    /**
     * Holds at most one device per ScaleModel; registerScale keeps the first one.
     */
    private final HashMap<ScaleModel, CommonScaleDevice> knownScales = new HashMap<>();
    protected DeviceManager deviceManager;

    private final boolean verboseLog = true;
    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothLeScanner bluetoothLeScanner = null;
    private UserProfile profile;
    private ScaleBluetoothDeviceCache currentScale = null;
    protected boolean initialized = false;
    private boolean scanning = false;
    private boolean searching = false;
    /**
     * Handler() binds to the Looper of the thread that creates the singleton, and the scan timeout
     * runs on that thread.
     */
    private final Handler scanningHandler = new Handler();

    // callbacks
    private final ScanCallback bleScanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            final BluetoothDevice bluetoothDevice = result.getDevice();

            // searching turns false on the first match, so results already in flight are ignored
            // even before the scan has actually stopped.
            if (scanning && searching && bluetoothDevice != null) {
                final String name = bluetoothDevice.getName();
                final String address = bluetoothDevice.getAddress();
                final int bondState = bluetoothDevice.getBondState();

                // Matching is by name only, so devices that advertise no name are never connected.
                if (name != null && address != null) {
                    // searches for appropriate scale device
                    final CommonScaleDevice scaleDevice = getScaleDeviceFromName(name);
                    final ScaleModel model = (scaleDevice != null) ? scaleDevice.getScaleModel() : ScaleModel.NONE;

                    // connects to the scale
                    if (scaleDevice != null && model != ScaleModel.NONE) {
                        log("* "
                                + ((!name.isEmpty()) ? name : "<unknown>")
                                + "  "
                                + ((!address.isEmpty()) ? address : "00:00:00:00:00:00")
                                + "  "
                                + "(" + bondState + ")"
                                + "  =>  "
                                + model.toString());

                        // Order matters here. searching is cleared and the scan stopped before
                        // connecting, so further results cannot start a second connection. As a
                        // result, "scaleScanStop" is sent before "scaleFound".
                        searching = false;
                        stopScan();

                        final ScaleInfo info = new ScaleInfo(model, scaleDevice.getScaleName(), name, address, bondState);
                        deviceManager.runFlutterEventHandler("scaleFound", info.toJsonString());

                        connect(bluetoothDevice, info, scaleDevice);
                    }
                }
            }
        }

    };

    /**
     * The timeout passes autoscan as true, which makes stopScan report "scaleNotFound".
     */
    private final Runnable scanBleDeviceRunnable = () -> stopScan(true);

    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // just to be sure that correct gatt is handled
            if (currentScale != null && currentScale.equalsGatt(gatt)) {
                // The previous state is kept so the scale device receives both the old and the new
                // state.
                final int oldState = currentScale.state;
                currentScale.state = newState;

                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        // A scan still running when the link comes up is stopped, and the
                        // connection is logged as automatic.
                        final boolean auto = scanning;

                        if (auto) {
                            stopScan();
                        }

                        log(((auto) ? "Auto-connected" : "Connected") + " to the scale (" + currentScale.scaleInfo.macAddress + ").");
                        deviceManager.runFlutterEventHandler("scaleConnected", currentScale.scaleInfo.toJsonString());
                        break;

                    case BluetoothProfile.STATE_CONNECTING:
                        log("Connecting to the scale (" + currentScale.scaleInfo.macAddress + ").");
                        deviceManager.runFlutterEventHandler("scaleConnecting", currentScale.scaleInfo.toJsonString());
                        break;

                    case BluetoothProfile.STATE_DISCONNECTING:
                        log("Disconnecting from the scale (" + currentScale.scaleInfo.macAddress + ").");
                        break;

                    case BluetoothProfile.STATE_DISCONNECTED:
                        log("Disconnected from the scale (" + currentScale.scaleInfo.macAddress + ").");
                        deviceManager.runFlutterEventHandler("scaleDisconnected", currentScale.scaleInfo.toJsonString());
                        break;
                }

                // calls scale device instance directly
                if (currentScale.hasScaleDevice()) {
                    currentScale.scaleDevice.onConnectionStateChange(currentScale.scaleInfo, gatt, status, newState, oldState);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // closes gatt of not actually needed devices
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // just to be sure that correct gatt is handled
            if (currentScale != null && currentScale.equalsGatt(gatt) && currentScale.hasScaleDevice()) {
                log("Discovered services of the scale (" + currentScale.scaleInfo.macAddress + ").");

                // calls scale device instance directly
                currentScale.scaleDevice.onServicesDiscovered(currentScale.scaleInfo, gatt, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // just to be sure that correct gatt is handled
            if (currentScale != null && currentScale.equalsGatt(gatt) && currentScale.hasScaleDevice()) {
                // calls scale device instance directly
                currentScale.scaleDevice.onCharacteristicRead(currentScale.scaleInfo, gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // just to be sure that correct gatt is handled
            if (currentScale != null && currentScale.equalsGatt(gatt) && currentScale.hasScaleDevice()) {
                // calls scale device instance directly
                currentScale.scaleDevice.onCharacteristicWrite(currentScale.scaleInfo, gatt, characteristic, status);
            }
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // just to be sure that correct gatt is handled
            if (currentScale != null && currentScale.equalsGatt(gatt) && currentScale.hasScaleDevice()) {
                // calls scale device instance directly
                currentScale.scaleDevice.onCharacteristicChanged(currentScale.scaleInfo, gatt, characteristic);
            }
        }


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // just to be sure that correct gatt is handled
            if (currentScale != null && currentScale.equalsGatt(gatt) && currentScale.hasScaleDevice()) {
                // calls scale device instance directly
                currentScale.scaleDevice.onDescriptorWrite(currentScale.scaleInfo, gatt, descriptor, status);
            }
        }

    };


    /**
     * Constructor
     */
    private CommonScaleSingleton(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }


    /**
     * Provides singleton instance
     *
     * @return Scale singleton instance
     */
    public static CommonScaleSingleton initInstance(DeviceManager deviceManager) {
        // Only the first caller's deviceManager is kept; later arguments are ignored.
        if (instance == null) {
            instance = new CommonScaleSingleton(deviceManager);
        }

        return instance;
    }


    /**
     * Gets the value of scale singleton instance
     *
     * @return the value of scale singleton instance
     */
    public static CommonScaleSingleton getInstance() {
        return instance;
    }


    /**
     * Initializes scale singleton
     *
     * @return Whether it is initialized
     */
    public boolean initialize() {
        if (this.deviceManager == null) {
            log("Device Manager is NULL.");
            return false;
        }

        // A second call keeps the existing Bluetooth setup and still reports success.
        if (this.initialized) {
            log("Already initialized.");
        } else {
            this.initialized = this.initBluetooth();
        }

        return this.initialized;
    }


    /**
     * Deinitializes scale singleton
     *
     * @return The value of de-initialization
     */
    public boolean deinitialize() {
        // stops scanning
        this.stopScan();

        // disconnects from possibly connected device and cleans cache
        this.disconnect();

        // unregister scales
        this.unRegisterScales();

        // deinitializes bluetooth
        boolean ret = this.freeBluetooth();

        // deinitializes
        this.initialized = false;

        // ret reflects only freeBluetooth. stopScan ran before initialized was cleared because it
        // does nothing when not initialized.
        return ret;
    }


    /**
     * Saves user profile into class property
     *
     * @param profile
     *          User profile to save
     */
    public void setUserProfile(UserProfile profile) {
        this.profile = profile;
    }


    /**
     * Gets user profile
     *
     * @return if exists, return user profile, otherwise null
     */
    public UserProfile getUserProfile() {
        return this.profile;
    }


    /**
     * Registers scale
     *
     * @param scaleDevice
     *          Scale device to register
     */
    public void registerScale(CommonScaleDevice scaleDevice) {
        if (scaleDevice != null) {
            final ScaleModel scale = scaleDevice.getScaleModel();

            // The first device registered for a model stays in place until it is unregistered.
            if (!this.knownScales.containsKey(scale)) {
                this.knownScales.put(scale, scaleDevice);
            }
        }
    }


    /**
     * Unregisters scale
     *
     * @param scaleDevice
     *          Scale device to unregister
     */
    public void unRegisterScale(CommonScaleDevice scaleDevice) {
        if (scaleDevice != null) {
            this.knownScales.remove(scaleDevice.getScaleModel());
        }
    }


    /**
     * Unregisters all scales
     */
    public void unRegisterScales() {
        // Iterates over a copy because scaleDevice.deinitialize() calls unRegisterScale, which
        // removes entries from knownScales. Iterating the live key set would throw
        // ConcurrentModificationException.
        final Set<ScaleModel> knownScalesKeys = new HashSet<>(this.knownScales.keySet());

        for (ScaleModel scale : knownScalesKeys) {
            final CommonScaleDevice scaleDevice = this.knownScales.get(scale);

            if (scaleDevice != null) {
                scaleDevice.deinitialize();
            }
        }

        // Clears the map even for devices whose deinitialize does not unregister them.
        this.knownScales.clear();
    }


    /**
     * Initializes Bluetooth Manager & Adapter
     *
     * @return The value of initialization
     */
    private boolean initBluetooth() {
        // bluetooth manager
        if (this.deviceManager == null) {
            log("Device Manager is NULL.");
        } else {
            // deviceManager serves as the Android Context, both here and in connectGatt.
            this.bluetoothManager = (BluetoothManager) this.deviceManager.getSystemService(Context.BLUETOOTH_SERVICE);

            if (this.bluetoothManager == null) {
                log("Bluetooth Manager is NULL.");
            } else {
                // bluetooth adapter
                this.bluetoothAdapter = this.bluetoothManager.getAdapter();

                // A null adapter means the hardware has no Bluetooth. An adapter exists even while
                // Bluetooth is off, which startScan checks separately.
                if (this.bluetoothAdapter != null) {
                    return true;
                } else {
                    log("Bluetooth Adapter is NULL. The device does not have bluetooth.");
                }
            }
        }

        return false;
    }


    /**
     * Deinitializes bluetooth parts
     *
     * @return The value of de-initialization
     */
    private boolean freeBluetooth() {
        this.bluetoothManager = null;
        this.bluetoothAdapter = null;
        this.bluetoothLeScanner = null;

        return true;
    }


    /**
     * Starts scanning for bluetooth devices
     *
     * @return The value of scanning
     */
    public boolean startScan() {
        // cannot run on ble below API (>= 21)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            log("SDK 21 is needed.");
            return false;
        }

        if (!this.initialized) {
            log("Not initialized.");
            return false;
        }

        // A repeated start re-sends "scaleScanStart" but does not extend the running timeout.
        if (this.scanning) {
            log("Already scanning...");
            this.deviceManager.runFlutterEventHandler("scaleScanStart", null);
            return true;
        }

        // getBluetoothLeScanner returns null while Bluetooth is off, even though the adapter
        // exists.
        this.bluetoothLeScanner = this.bluetoothAdapter.getBluetoothLeScanner();

        // cannot search for ble devices if bluetooth is off
        if (this.bluetoothLeScanner == null) {
            log("Bluetooth Scanner is NULL. Bluetooth is off.");
            return false;
        }

        // Starting the scan can throw, for example without the needed permission. The timeout and
        // the flags are set only after startScan succeeds, so a failure leaves the singleton not
        // scanning.
        try {
            log("Start scanning.");

            // removes a pending automatic stop
            this.scanningHandler.removeCallbacks(this.scanBleDeviceRunnable);

            // starts scanning
            this.bluetoothLeScanner.startScan(this.bleScanCallback);
            this.deviceManager.runFlutterEventHandler("scaleScanStart", null);

            // stops scanning after given time
            this.scanningHandler.postDelayed(this.scanBleDeviceRunnable, SCAN_MAX_TIME * 1000L);
            this.scanning = true;
            this.searching = true;
        } catch (Exception e) {
            return false;
        }

        return true;
    }


    /**
     * Stops scanning for bluetooth devices
     *
     * @return The value of stopping
     */
    public boolean stopScan() {
        return this.stopScan(false);
    }


    /**
     * Stops scanning for bluetooth devices
     *
     * @param autoscan
     *          Whether scanning was stopped automatically (by time out)
     *
     * @return The value of stopping
     */
    private boolean stopScan(boolean autoscan) {
        if (!this.initialized) {
            log("Not initialized.");
            return false;
        }

        // On timeout (autoscan) the scanner is stopped and "scaleNotFound" is sent even if
        // scanning was already false. A manual stop with no scan running sends nothing.
        boolean scan = this.scanning;

        if (scan) {
            log((autoscan) ? "Auto stop scanning." : "Stop scanning.");

            this.scanning = false;
            this.searching = false;
        }

        // removes self from message queue
        this.scanningHandler.removeCallbacks(this.scanBleDeviceRunnable);

        if (scan || autoscan) {
            try {
                // The scanner is fetched again because it is null while Bluetooth is off, in which
                // case stopScan on it is skipped.
                this.bluetoothLeScanner = this.bluetoothAdapter.getBluetoothLeScanner();

                if (this.bluetoothLeScanner != null) {
                    this.bluetoothLeScanner.stopScan(this.bleScanCallback);
                }
            } catch (Exception ignored) { }

            // A timeout reports "scaleNotFound"; a manual stop reports "scaleScanStop".
            this.deviceManager.runFlutterEventHandler(((autoscan) ? "scaleNotFound" : "scaleScanStop"), null);
        }

        return true;
    }


    /**
     * Gets appropriate scale class by name
     *
     * @param bluetoothDeviceName
     *          Bluetooth device name
     *
     * @return Scale device instance
     */
    private CommonScaleDevice getScaleDeviceFromName(String bluetoothDeviceName) {
        // Matching ignores case and any whitespace around the advertised name. Exact names are
        // tried on all devices before any substring match. Devices are visited in HashMap order,
        // so when names overlap the winner is unspecified. For example, "  ABC-1 " matches the
        // exact name "abc-1", and the particular name "abc" matches "my abc scale".
        final String lowerBluetoothDeviceName = bluetoothDeviceName.trim().toLowerCase();

        if (lowerBluetoothDeviceName.length() > 0) {
            // first searches for an exact name
            for (CommonScaleDevice scaleDevice : this.knownScales.values()) {
                String[] names = scaleDevice.getExactScaleNames();

                for (String name : names) {
                    // Stored exact names are not trimmed, so one with surrounding spaces never
                    // matches.
                    if (lowerBluetoothDeviceName.equals(name.toLowerCase())) {
                        return scaleDevice;
                    }
                }
            }

            // if not found searches for a particular name
            for (CommonScaleDevice scaleDevice : this.knownScales.values()) {
                String[] names = scaleDevice.getParticularScaleNames();

                for (String name : names) {
                    // An empty particular name is contained in every name, so it is skipped.
                    if (name.length() > 0 && lowerBluetoothDeviceName.contains(name.toLowerCase())) {
                        return scaleDevice;
                    }
                }
            }
        }

        return null;
    }


    /**
     * Connects to Bluetooth device
     *
     * @param bluetoothDevice
     *          Bluetooth device to connect to
     * @param scaleInfo
     *          Scale info
     * @param scaleDevice
     *          Scale device instance
     *
     * @return The value of connecting
     */
    private boolean connect(BluetoothDevice bluetoothDevice, ScaleInfo scaleInfo, CommonScaleDevice scaleDevice) {
        // not initialized
        if (!this.initialized) {
            log("Not initialized.");
            return false;
        }

        // checks for existence of active BLE connection
        final boolean connected = this.bluetoothManager.getConnectedDevices(BluetoothProfile.GATT).contains(bluetoothDevice);

        // same scale as the cached one
        if (this.currentScale != null && this.currentScale.equalsMacAddress(scaleInfo.macAddress)) {
            if (connected) {
                log("Connection with scale (" + scaleInfo.macAddress + ") already exists.");
                return true;
            }

            this.deviceManager.runFlutterEventHandler("scaleReconnecting", scaleInfo.toJsonString());

            // tries to connect
            boolean ret = this.currentScale.gatt.connect();

            if (ret) {
                log("Trying to reconnect to the scale (" + scaleInfo.macAddress + ").");
                return true;
            }

            log("Error when reconnecting to the scale (" + scaleInfo.macAddress + ").");
            this.deviceManager.runFlutterEventHandler("scaleConnectionFailed", scaleInfo.toJsonString());

            return false;
        }

        // disconnects from possible actually connected
        this.disconnect();

        BluetoothGatt gatt;

        // starts connection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = bluetoothDevice.connectGatt(this.deviceManager, false, this.bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = bluetoothDevice.connectGatt(this.deviceManager, false, this.bluetoothGattCallback);
        }

        // sets current scale
        this.currentScale = new ScaleBluetoothDeviceCache(gatt, scaleInfo, scaleDevice);

        return true;
    }


    /**
     * Disconnects from currently connected device
     *
     * @return The value of disconnecting
     */
    public boolean disconnect() {
        // Returns false when nothing is cached. Clearing currentScale stops later callbacks from
        // the closed gatt from reaching the scale device.
        if (this.currentScale != null && this.currentScale.gatt != null) {
            log("Trying to disconnect from the scale (" + this.currentScale.scaleInfo.macAddress + ")");

            try {
                // disconnects
                this.currentScale.gatt.disconnect();
            } catch (Exception ignored) { }

            try {
                // frees resources
                this.currentScale.gatt.close();
            } catch (Exception ignored) { }

            this.currentScale = null;

            return true;
        }

        return false;
    }


    public boolean isConnected(BluetoothDevice bluetoothDevice) {
        // Returns false before initialization, because the manager is still null, and for a null
        // device.
        return this.bluetoothManager != null
            && bluetoothDevice != null
            && this.bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Simple logging handler
     *
     * @param message
     *          Message to log
     */
    private void log(String message) {
        LogHelper.d("Scale Device: " + message);
    }

}
