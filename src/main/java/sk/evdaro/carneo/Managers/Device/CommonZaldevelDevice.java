/*
 * Forwards connect, disconnect, unpair, firmware version, profile, sync, sport sync, battery and
 * command-response calls to the shared CommonZaldevelSingleton. Each forwarding method first
 * checks CommonZaldevelSingleton.isInitialized. If that check fails, it returns a fallback (false,
 * an empty string, -1 or null) or does nothing. Flutter-facing methods report a boolean through
 * MethodChannel.Result, while the getters return values directly to Java callers.
 */
package sk.evdaro.carneo.Managers.Device;

import com.zaldevel.ble.ControlBleTools;

import io.flutter.plugin.common.MethodChannel;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.zaldevel.ZaldevelICommandResponse;
import sk.evdaro.carneo.Managers.Types.zaldevel.ZaldevelResponseType;

/**
 * Reference-counted wrapper around CommonZaldevelSingleton. Its counter is separate from the other
 * common device classes and is shared by all its subclasses. The singleton is built on the first
 * successful initialize and released when the last initialized object deinitializes.
 */
public abstract class CommonZaldevelDevice extends Device {

    /**
     * Private, so only this class changes it. Its subclasses share it because it is static.
     */
    private static int instances = 0;
    /**
     * Set only after a successful initialize, so deinitialize can skip objects that never took a
     * count.
     */
    protected boolean initialized = false;

    CommonZaldevelDevice(DeviceManager deviceManager, OperateManager operateManager, DeviceModel deviceModel) {
        super(deviceManager, operateManager, deviceModel);
    }

    @Override
    public boolean initialize() {
        // The first object builds the singleton and later objects only add to the count. Example:
        // the first call finds 0 and builds it, leaving 1; a second object finds 1 and raises it
        // to 2.
        if (CommonZaldevelDevice.instances == 0) {
            LogHelper.d("Initializing CommonZaldevel.");
            CommonZaldevelSingleton instance = CommonZaldevelSingleton.initInstance(this.deviceManager, this.operateManager);
            // Returning here leaves the count at 0, so a later initialize retries the singleton
            // setup from scratch.
            if (instance == null) {
                return false;
            }
            if (!instance.initialize()) {
                return false;
            }
        }
        CommonZaldevelDevice.instances++;
        this.initialized = true;
        return true;
    }

    @Override
    public void deinitialize() {
        // Stops a repeated or premature deinitialize from pushing the count down for objects that
        // still use the singleton.
        if (!this.initialized) {
            return;
        }
        CommonZaldevelDevice.instances--;
        this.initialized = false;
        // Example: counts go 2 to 1 with the singleton kept, then 1 to 0 and the singleton is
        // released. The isInitialized check avoids calling getInstance after it is already gone.
        if (CommonZaldevelDevice.instances == 0) {
            if (CommonZaldevelSingleton.isInitialized()) {
                LogHelper.d("Deinitializing CommonZaldevel.");
                CommonZaldevelSingleton.getInstance().deinitialize();
                LogHelper.d("Deinitialized CommonZaldevel.");
            }
        }
    }

    @Override
    public void connect(String macAddress, UserProfile userProfile, MethodChannel.Result result) {
        // Flutter gets false without a connect attempt when no singleton exists. deviceModel
        // identifies this object's model to the shared singleton.
        if (!CommonZaldevelSingleton.isInitialized() || !CommonZaldevelSingleton.getInstance().connect(macAddress, this.deviceModel, userProfile)) {
            result.success(false);
        } else {
            result.success(true);
        }
    }

    @Override
    public String getVersion() {
        if (CommonZaldevelSingleton.isInitialized()) {
            // The version comes from getFwVersion, and an empty string stands for "no singleton".
            return CommonZaldevelSingleton.getInstance().getFwVersion();
        }
        return "";
    }

    public void disconnect(boolean quietly, MethodChannel.Result result) {
        if (!CommonZaldevelSingleton.isInitialized() || !CommonZaldevelSingleton.getInstance().disconnect(quietly)) {
            result.success(false);
        } else {
            result.success(true);
        }
    }

    public void unpair(MethodChannel.Result result) {
        // Reports false both when the singleton is missing and when its unpair returns false.
        if (!CommonZaldevelSingleton.isInitialized() || !CommonZaldevelSingleton.getInstance().unpair()) {
            result.success(false);
        } else {
            result.success(true);
        }
    }

    @Override
    public void updateUserProfile(UserProfile userProfile, String localeCode, boolean isLightEnabled, String successResponse, String errorResponse) {
        if (CommonZaldevelSingleton.isInitialized()) {
            CommonZaldevelSingleton.getInstance().updateUserProfile(userProfile, localeCode, isLightEnabled, successResponse, errorResponse);
        }
    }

    @Override
    public void synchronize(String macAddress, LocalDateTime dateTime, boolean sync, UserProfile continueSyncUserProfile) {
        if (CommonZaldevelSingleton.isInitialized()) {
            CommonZaldevelSingleton.getInstance().synchronize(macAddress, dateTime, sync, continueSyncUserProfile);
        }
    }

    @Override
    public void synchronizeSport(UserProfile userProfile) {
        if (CommonZaldevelSingleton.isInitialized()) {
            // Unlike synchronize, this passes this object's deviceModel along with the profile.
            CommonZaldevelSingleton.getInstance().synchronizeSport(this.deviceModel, userProfile);
        }
    }

    public ControlBleTools getControlBleTools() {
        if (CommonZaldevelSingleton.isInitialized()) {
            return CommonZaldevelSingleton.getInstance().getControlBleTools();
        }
        // Null when the singleton is not initialized, so callers must check before using the
        // tools.
        return null;
    }

    public boolean isConnected() {
        if (CommonZaldevelSingleton.isInitialized()) {
            return CommonZaldevelSingleton.getInstance().isConnected();
        }
        return false;
    }

    public int getBatteryPower() {
        if (CommonZaldevelSingleton.isInitialized()) {
            return CommonZaldevelSingleton.getInstance().getBatteryPower();
        }
        // -1 is returned when there is no singleton to ask for a battery value.
        return -1;
    }

    /**
     * Returning true means the handler was handed to the singleton for cmdType, not that any
     * command ran. When the singleton is missing, the handler is not registered and the result is
     * false.
     */
    public <T> boolean setCommandResponse(ZaldevelResponseType cmdType, ZaldevelICommandResponse<T> response) {
        if (CommonZaldevelSingleton.isInitialized()) {
            CommonZaldevelSingleton.getInstance().setCommandResponse(cmdType, response);
            return true;
        }
        return false;
    }
}
