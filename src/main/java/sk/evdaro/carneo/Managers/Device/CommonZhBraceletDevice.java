/*
 * Keeps one CommonZhBraceletSingleton alive for all initialized objects of its subclasses through
 * a private static count, and routes connect, disconnect, version, profile, sync and scan calls to
 * it. Each forwarding method checks CommonZhBraceletSingleton.isInitialized first. If that check
 * fails, it returns false, an empty string or null, or does nothing. Subclasses can also reach the
 * singleton or its ZhBraceletService directly; both come back null while the singleton is not
 * initialized.
 */
package sk.evdaro.carneo.Managers.Device;

import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import io.flutter.plugin.common.MethodChannel;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public abstract class CommonZhBraceletDevice extends Device {

    /**
     * Number of initialized objects across all subclasses. The singleton exists for as long as
     * this is above 0.
     */
    private static int instances = 0;
    /**
     * True only between a successful initialize and the matching deinitialize, so each object
     * takes and returns at most one count.
     */
    protected boolean initialized = false;

    CommonZhBraceletDevice(DeviceManager deviceManager, OperateManager operateManager, DeviceModel deviceModel) {
        super(deviceManager, operateManager, deviceModel);
    }

    @Override
    public boolean initialize() {
        // Example: the first object finds 0, builds the singleton and leaves 1; the next finds 1,
        // skips building and leaves 2.
        if (CommonZhBraceletDevice.instances == 0) {
            LogHelper.d("Initializing CommonZhBracelet.");
            CommonZhBraceletSingleton instance = CommonZhBraceletSingleton.initInstance(this.deviceManager, this.operateManager);
            // Returning before the increment keeps the count at 0, so the next initialize attempts
            // the build again.
            if (instance == null) {
                return false;
            }
            if (!instance.initialize()) {
                return false;
            }
        }
        CommonZhBraceletDevice.instances++;
        this.initialized = true;
        return true;
    }

    @Override
    public void deinitialize() {
        // Without this guard, a never-initialized object could lower the count and release the
        // singleton under other objects.
        if (!this.initialized) {
            return;
        }
        CommonZhBraceletDevice.instances--;
        this.initialized = false;
        // Only the last object to deinitialize, moving the count from 1 to 0, releases the
        // singleton.
        if (CommonZhBraceletDevice.instances == 0) {
            if (CommonZhBraceletSingleton.isInitialized()) {
                LogHelper.d("Deinitializing CommonZhBracelet.");
                CommonZhBraceletSingleton.getInstance().deinitialize();
                LogHelper.d("Deinitialized CommonZhBracelet.");
            }
        }
    }

    @Override
    public void connect(String macAddress, UserProfile userProfile, MethodChannel.Result result) {
        // Flutter receives false when the singleton is missing or its connect fails, and true only
        // when connect succeeds.
        if (!CommonZhBraceletSingleton.isInitialized() || !CommonZhBraceletSingleton.getInstance().connect(macAddress, this.deviceModel, userProfile)) {
            result.success(false);
        } else {
            result.success(true);
        }
    }

    @Override
    public String getVersion() {
        if (CommonZhBraceletSingleton.isInitialized()) {
            return CommonZhBraceletSingleton.getInstance().getVersion();
        }
        return "";
    }

    /**
     * Reports false both when the singleton is missing and when its disconnect returns false.
     */
    public void disconnect(boolean quietly, MethodChannel.Result result) {
        if (!CommonZhBraceletSingleton.isInitialized() || !CommonZhBraceletSingleton.getInstance().disconnect(quietly)) {
            result.success(false);
        } else {
            result.success(true);
        }
    }

    @Override
    public void updateUserProfile(UserProfile userProfile, String localeCode, boolean isLightEnabled, String successResponse, String errorResponse) {
        if (CommonZhBraceletSingleton.isInitialized()) {
            CommonZhBraceletSingleton.getInstance().updateUserProfile(userProfile, localeCode, isLightEnabled, successResponse, errorResponse);
        }
    }

    @Override
    public void synchronize(String macAddress, LocalDateTime dateTime, boolean sync, UserProfile continueSyncUserProfile) {
        if (CommonZhBraceletSingleton.isInitialized()) {
            CommonZhBraceletSingleton.getInstance().synchronize(macAddress, dateTime, sync, continueSyncUserProfile);
        }
    }

    /**
     * Null while the singleton is not initialized, so callers must check before calling methods on
     * it.
     */
    public CommonZhBraceletSingleton getSingletonInstance() {
        if (CommonZhBraceletSingleton.isInitialized()) {
            return CommonZhBraceletSingleton.getInstance();
        }
        return null;
    }

    public boolean isConnected() {
        if (CommonZhBraceletSingleton.isInitialized()) {
            return CommonZhBraceletSingleton.getInstance().isConnected();
        }
        return false;
    }

    /**
     * Null while the singleton is not initialized, so the service cannot be used before initialize
     * succeeds.
     */
    public ZhBraceletService getService() {
        if (CommonZhBraceletSingleton.isInitialized()) {
            return CommonZhBraceletSingleton.getInstance().getService();
        }
        return null;
    }

    /**
     * forceInitiate is passed through unchanged. False means either no singleton or the
     * singleton's scan returned false.
     */
    public boolean scan(boolean forceInitiate) {
        if (CommonZhBraceletSingleton.isInitialized()) {
            return CommonZhBraceletSingleton.getInstance().scan(forceInitiate);
        }
        return false;
    }
}
