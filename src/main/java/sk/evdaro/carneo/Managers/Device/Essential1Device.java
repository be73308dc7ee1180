/*
 * Adapts a band driven by the MS SDK to the shared Device base. It registers itself as the SDK
 * callback, sets a fixed group of static SDK flags, connects by MAC address, and turns connection
 * and scan callbacks into events for the Flutter side through the device manager. The SDK instance
 * comes from the operate manager. initialize must run before connection and scan callbacks can
 * reach this object. With no SDK instance, initialize returns false and connect reports false. The
 * sync, OTA, sensor and battery callbacks and synchronize have empty bodies, so their data is
 * dropped here.
 */
package sk.evdaro.carneo.Managers.Device;

import android.bluetooth.BluetoothDevice;

import com.quadetec.ms.sdk.MSSDK;
import com.quadetec.ms.sdk.interfaces.MSCallbacks;

import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.ConnectedDevice;
import sk.evdaro.carneo.Managers.Model.FoundDevice;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Utils.BluetoothUtils;

public final class Essential1Device extends Device implements MSCallbacks {
    /**
     * Returned unchanged by getDefaultDeviceName.
     */
    private final String defaultDeviceName = "Fit Essential";
    /**
     * Lower-case name copied into the inherited exactDeviceNames list during initialize. The next
     * array holds the same single name for particularDeviceNames.
     */
    private final String[] _exactDeviceNames = {"mscarneo"};
    private final String[] _particularDeviceNames = {"mscarneo"};

    // MS SDK instance shared through the operate manager
    private MSSDK ms;

    /**
     * The SDK is read from the operate manager only here. If the operate manager has none yet, ms
     * stays null and initialize later returns false.
     */
    public Essential1Device(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.ESSENTIAL_1);

        if (operateManager.ms != null) {
            ms = operateManager.ms;
        }
    }

    @Override
    public boolean initialize() {
        // The length checks skip addAll for empty arrays. Here each array holds one name, so each
        // inherited list gains "mscarneo". This happens before the SDK check, so the lists are
        // filled even when initialize returns false.
        if (_exactDeviceNames.length > 0)
            exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
        if (_particularDeviceNames.length > 0)
            particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));

        if (ms != null) {
            // Registering this object as the SDK callback target is what routes onDeviceScanned
            // and onConnectionStateChanged here. Without it, none of the Flutter events below are
            // raised.
            ms.setMSCallbacks(this);
            ms.setDebugEnable(true);

            // These are static MSSDK fields, so the values are shared by every user of MSSDK in
            // the process, not by this instance alone.
            MSSDK.Device_Vibrate = true;
            MSSDK.Device_Sedentary_Notify = true;
            MSSDK.Device_Lost_Protect = true;

            // Every Display_ field here is set to 1 except Display_LANGUAGE, which is set to 0.
            MSSDK.Display_Step = 1;
            MSSDK.Display_Distance = 1;
            MSSDK.Display_Calorie = 1;
            MSSDK.Display_Heart_Rate = 1;
            MSSDK.Display_Battery = 1;
            MSSDK.Display_Lift = 1;
            MSSDK.Display_Rotate = 1;
            MSSDK.Display_LANGUAGE = 0;
            MSSDK.Display_Blood_Pressure = 1;

            MSSDK.SMART_ALARM_1ST_ENABLE = true;
            MSSDK.SMART_ALARM_2ND_ENABLE = true;
            MSSDK.SMART_ALARM_3RD_ENABLE = true;

            MSSDK.NOTIFICATION_BATTERY = true;

            LogHelper.d("Initialized Essential (1), MS SDK version: " + ms.getSDKVersion());
            return true;
        }
        // Reached only when the constructor found no SDK. The name lists were still extended
        // above.
        return false;
    }

    @Override
    public void deinitialize() {
        LogHelper.d("Deinitialized Essential (1).");
    }

    @Override
    public void connect(final String macAddress, UserProfile userProfile, MethodChannel.Result result) {
        // This method reads the SDK from operateManager rather than from the cached field. A null
        // SDK answers the Flutter call with false instead of raising an error.
        if (operateManager.ms != null) {
            // An existing link is dropped first, with a short pause before the new connect
            // request.
            if (operateManager.ms.getBLEModule().getConnectedDevice() != null) {
                operateManager.ms.getBLEModule().disconnect();
                try {
                    // With TimeUnit.MILLISECONDS this pause is 200 ms. An
                    // interrupt only ends the pause early.
                    TimeUnit.MILLISECONDS.sleep(200);
                } catch (InterruptedException e) {
                    // no need for noisy reaction
                }
            }
            operateManager.ms.getBLEModule().connect(macAddress);
            // true only means the connect request was issued. The real outcome arrives later
            // through onConnectionStateChanged as a deviceConnected or deviceDisconnected event.
            result.success(true);
        } else {
            result.success(false);
        }
    }

    @Override
    public void synchronize(final String macAddress, final LocalDateTime syncFrom, final boolean syncAll, UserProfile userProfile) {
    }

    @Override
    public void onSyncCurrentState(String macAddress, int currentSteps, int currentDistance, long currentCalory, int deepSleepTime) {
    }

    @Override
    public void onSyncHistories(String macAddress, int historiesState, int syncDayNumber, long dayStartTime) {
    }

    @Override
    public void onSyncEnd() {
    }

    /**
     * Called when the connection to the band changes (2 = connected, 0 = disconnected).
     */
    @Override
    public void onConnectionStateChanged(int connectionState) {
        // Any state other than 2 or 0 is ignored. On connect, the MAC comes from the SDK's
        // connected device. It stays an empty string if the SDK reports no device.
        if (connectionState == 2) {
            BluetoothDevice device = ms.getBLEModule().getConnectedDevice();
            String macAddress = "";

            if (device != null)
                macAddress = device.getAddress();

            ConnectedDevice connectedDevice = new ConnectedDevice(DeviceModel.ESSENTIAL_1, macAddress);
            // Passes the inherited deviceModel, which the constructor set to ESSENTIAL_1, so it
            // matches the model in the event JSON.
            deviceManager.setConnectedDeviceModel(operateManager, deviceModel);
            deviceManager.runFlutterEventHandler("deviceConnected", connectedDevice.toJsonString());
        }
        else if (connectionState == 0)
        {
            // The disconnect event carries an empty MAC because no address is looked up on this
            // path.
            ConnectedDevice connectedDevice = new ConnectedDevice(DeviceModel.ESSENTIAL_1, "");
            deviceManager.clearConnectedDeviceModel();
            deviceManager.runFlutterEventHandler("deviceDisconnected", connectedDevice.toJsonString());
        }
    }

    @Override
    public void onServicesDiscovered(int servicesState) {
    }

    @Override
    public void onDeviceScanned(BluetoothDevice device) {
        // Each scanned device is classified by its Bluetooth name through the device manager. The
        // result is whatever model the manager reports, not only this one. Only results other than
        // NONE are cached and sent to Flutter as deviceFound.
        FoundDevice foundDevice = FoundDevice.fromBluetoothDevice(device);
        DeviceModel deviceModel = deviceManager.identifyByBluetoothName(foundDevice.getBluetoothName());

        if (deviceModel != DeviceModel.NONE) {
            // Caches the raw name from the BluetoothDevice under its MAC address.
            BluetoothUtils.cacheBluetoothDeviceName(foundDevice.getMacAddress(), device.getName());
            foundDevice.setDeviceModel(deviceModel);
            deviceManager.runFlutterEventHandler("deviceFound", foundDevice.toJsonString());
        }
    }

    @Override
    public void onOTAStart() {
    }

    @Override
    public void onOTAProcess() {
    }

    @Override
    public void onOTAEnd() {
    }

    @Override
    public void onHeartRateChanged(int rate) {

    }

    @Override
    public void onFirmwareVersionRead(String version, boolean isPaired) {
    }

    @Override
    public void onBatteryRead(int DeviceBattery, int BatteryState) {
    }

    @Override
    public void onRSSIRead(int rssi) {
    }

    @Override
    public void onStateAndStepsChanged(int deviceState, int steps) {
    }

    @Override
    public void onBloodPressureChanged(int highBP, int lowBP) {
    }

    @Override
    public void onSedentaryChanged() {
    }

    @Override
    public void onSelfieChanged() {
    }

    @Override
    public String getVersion() {
        // Returns an empty string rather than null when no SDK is available.
        if (operateManager.ms != null) {
            return operateManager.ms.getSDKVersion();
        }
        return "";
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }
}
