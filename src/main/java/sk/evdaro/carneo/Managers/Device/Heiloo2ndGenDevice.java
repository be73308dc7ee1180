/*
 * Configures the Heiloo HR+ 2nd gen. model on CommonCrpDevice with a six-day weather forecast and
 * 40 by 40 contact image constants. initialize passes both name arrays to the base initialize and
 * only logs the outcome. Three capability overrides return true without checking anything, so
 * those base-class branches are always taken for this model.
 */
package sk.evdaro.carneo.Managers.Device;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class Heiloo2ndGenDevice extends CommonCrpDevice {
    private final String defaultDeviceName = "Heiloo HR+ 2nd gen.";
    private final String[] _exactDeviceNames = {"heiloo2"};
    /**
     * Empty array passed as is to the base initialize, so only "heiloo2" is supplied.
     */
    private final String[] _particularDeviceNames = new String[0];
    /**
     * Public constants, 40 by 40, that code outside this class can read without an instance.
     */
    public static final int CONTACT_IMAGE_HEIGHT = 40;
    public static final int CONTACT_IMAGE_WIDTH = 40;

    public Heiloo2ndGenDevice(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.HEILOO_2ND_GEN);
        weatherForecastSupport = true;
        // Set after the base constructor, so they override its values. This model gets 6 forecast
        // days, one more than Gear+ 2.
        weatherForecastDays = 6;
    }

    @Override
    public boolean initialize() {
        // The base class does the name registration itself, so no addAll appears here.
        boolean initialized = super.initialize(_exactDeviceNames, _particularDeviceNames);
        if (initialized) {
            LogHelper.d("Initialized Heiloo HR+ 2nd gen.");
        } else {
            LogHelper.d("Heiloo HR+ 2nd gen. initialization failed.");
        }
        return initialized;
    }

    @Override
    public void deinitialize() {
        // The base teardown runs before the log line, as in Gear2ndGenDevice.
        super.deinitialize();
        LogHelper.d("Deinitialized Heiloo HR+ 2nd gen.");
    }

    /**
     * Fixed true, with no check of the connected device.
     */
    @Override
    protected boolean hasHistoryTraining() {
        return true;
    }

    @Override
    public boolean hasNewAlarmVersion() {
        return true;
    }

    /**
     * Constant true. No runtime detection is done here.
     */
    @Override
    public boolean isSifliWatchType() {
        return true;
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }
}
