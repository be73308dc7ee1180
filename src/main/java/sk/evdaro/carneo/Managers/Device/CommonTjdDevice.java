/*
 * Shares one CommonTjdSingleton among all initialized objects of its subclasses by keeping a
 * static count, and forwards connect, disconnect, version, profile and sync calls to it.
 * initialize must succeed before the forwarding methods reach the singleton. Until then they
 * return false or an empty string, or do nothing. deinitialize releases the singleton only when
 * the count drops back to zero.
 */
package sk.evdaro.carneo.Managers.Device;

import io.flutter.plugin.common.MethodChannel;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public abstract class CommonTjdDevice extends Device {

    /**
     * Counts initialized objects across every subclass. At 0, the next initialize must build the
     * singleton.
     */
    private static int instances = 0;
    /**
     * Marks that this object holds one count, so deinitialize decrements once per successful
     * initialize.
     */
    protected boolean initialized = false;
    public int weatherForecastCount = 0;
    public int customMaxAlarmsCount = 0;

    CommonTjdDevice(DeviceManager deviceManager, OperateManager operateManager, DeviceModel deviceModel) {
        super(deviceManager, operateManager, deviceModel);
    }

    @Override
    public boolean initialize() {
        // Only the first object builds the singleton. Example: device A finds 0, builds it and the
        // count becomes 1; device B finds 1, skips building and the count becomes 2.
        if (CommonTjdDevice.instances == 0) {
            LogHelper.d("Initializing CommonTjd.");
            CommonTjdSingleton instance = CommonTjdSingleton.initInstance(this.deviceManager, this.operateManager);
            // Both failure paths return before the count changes, so it stays 0 and the next
            // initialize tries to build the singleton again.
            if (instance == null) {
                return false;
            }
            if (!instance.initialize()) {
                return false;
            }
        }
        CommonTjdDevice.instances++;
        this.initialized = true;
        return true;
    }

    @Override
    public void deinitialize() {
        // Keeps an object that holds no count from lowering it and releasing a singleton that
        // other objects still use.
        if (!this.initialized) {
            return;
        }
        CommonTjdDevice.instances--;
        this.initialized = false;
        // Example: with a count of 2, the first deinitialize leaves 1 and keeps the singleton; the
        // second reaches 0 and releases it.
        if (CommonTjdDevice.instances == 0) {
            if (CommonTjdSingleton.isInitialized()) {
                LogHelper.d("Deinitializing CommonTjd.");
                CommonTjdSingleton.getInstance().deinitialize();
                LogHelper.d("Deinitialized CommonTjd.");
            }
        }
    }

    @Override
    public void connect(String macAddress, UserProfile userProfile, MethodChannel.Result result) {
        // If the singleton is missing, the short-circuit skips connect and Flutter gets false;
        // otherwise Flutter gets the singleton's result. deviceModel tells the shared singleton
        // which model this object represents.
        if (!CommonTjdSingleton.isInitialized() || !CommonTjdSingleton.getInstance().connect(macAddress, this.deviceModel, userProfile)) {
            result.success(false);
        } else {
            result.success(true);
        }
    }

    @Override
    public String getVersion() {
        if (CommonTjdSingleton.isInitialized()) {
            return CommonTjdSingleton.getInstance().getVersion();
        }
        return "";
    }

    /**
     * Returns the result to Java callers directly; the overload below reports it through the
     * Flutter result instead.
     */
    public boolean disconnect(boolean quietly) {
        if (CommonTjdSingleton.isInitialized()) {
            return CommonTjdSingleton.getInstance().disconnect(quietly);
        }
        return false;
    }

    public void disconnect(boolean quietly, MethodChannel.Result result) {
        if (!CommonTjdSingleton.isInitialized() || !CommonTjdSingleton.getInstance().disconnect(quietly)) {
            result.success(false);
        } else {
            result.success(true);
        }
    }

    @Override
    public void updateUserProfile(UserProfile userProfile, String localeCode, boolean isLightEnabled, String successResponse, String errorResponse) {
        if (CommonTjdSingleton.isInitialized()) {
            CommonTjdSingleton.getInstance().updateUserProfile(userProfile, localeCode, isLightEnabled, successResponse, errorResponse);
        }
    }

    @Override
    public void synchronize(String macAddress, LocalDateTime dateTime, boolean sync, UserProfile continueSyncUserProfile) {
        if (CommonTjdSingleton.isInitialized()) {
            CommonTjdSingleton.getInstance().synchronize(macAddress, dateTime, sync, continueSyncUserProfile);
        }
    }

    /**
     * Also false when the singleton is not initialized, so this cannot tell "not set up" from "not
     * connected".
     */
    public boolean hasConnectedFlag() {
        if (CommonTjdSingleton.isInitialized()) {
            return CommonTjdSingleton.getInstance().hasConnectedFlag();
        }
        return false;
    }

    public void setDefaultBtResultListener() {
        if (CommonTjdSingleton.isInitialized()) {
            CommonTjdSingleton.getInstance().setDefaultBtResultListener();
        }
    }
}
