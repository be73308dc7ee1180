/*
 * Configures the Gear+ Essential model on CommonHtSmartDevice. After the base initialize succeeds,
 * it registers the single exact name "gearesse" and logs. Otherwise it returns false and registers
 * nothing. deinitialize logs and then delegates to the base class.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class GearEssentialDevice extends CommonHtSmartDevice {
    private final String defaultDeviceName = "Gear+ Essential";
    private final String[] _exactDeviceNames = {"gearesse"};
    /**
     * Empty, so the length check in initialize skips particularDeviceNames for this model.
     */
    private final String[] _particularDeviceNames = new String[0];

    public GearEssentialDevice(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.GEAR_ESSENTIAL);
    }

    @Override
    public boolean initialize() {
        // The name lists are touched only on this success path.
        if (super.initialize()) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));
            LogHelper.d("Initialized Gear+ Essential.");
            return true;
        }

        return false;
    }

    @Override
    public void deinitialize() {
        // Logging happens before the base teardown.
        LogHelper.d("Deinitialized Gear+ Essential.");
        super.deinitialize();
    }
    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }
}
