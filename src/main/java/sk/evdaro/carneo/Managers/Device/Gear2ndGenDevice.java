/*
 * Configures the Gear+ 2 model on CommonCrpDevice with a five-day weather forecast. Unlike the
 * TJD-based models, it passes both name arrays to the base initialize, which handles registering
 * them. This method only logs the outcome and returns it.
 */
package sk.evdaro.carneo.Managers.Device;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class Gear2ndGenDevice extends CommonCrpDevice {
    private final String defaultDeviceName = "Gear+ 2";
    private final String[] _exactDeviceNames = {"gear+2gen"};
    /**
     * Passed as an empty array to the base initialize, so no particular names are supplied for
     * this model.
     */
    private final String[] _particularDeviceNames = new String[0];

    public Gear2ndGenDevice(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.GEAR_2ND_GEN);
        // Set after the base constructor so they override any base values. The forecast length
        // here is 5 days.
        weatherForecastSupport = true;
        weatherForecastDays = 5;
    }

    @Override
    public boolean initialize() {
        boolean initialized = super.initialize(_exactDeviceNames, _particularDeviceNames);
        if (initialized) {
            LogHelper.d("Initialized Gear+ 2nd gen.");
        } else {
            LogHelper.d("Gear+ 2nd gen. initialization failed.");
        }

        return initialized;
    }

    @Override
    public void deinitialize() {
        // The base deinitialize runs before the log line, the opposite order from the TJD and
        // HtSmart models.
        super.deinitialize();
        LogHelper.d("Deinitialized Gear+ 2nd gen.");
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }
}
