/*
 * Configures the Gear+ Deluxe model on CommonHtSmartDevice. After a successful base initialize, it
 * adds one exact name and two hyphen-ended names to the inherited lists. A failed base setup
 * returns false with nothing added, and deinitialize logs before delegating to the base.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class GearDeluxeDevice extends CommonHtSmartDevice {
    private final String defaultDeviceName = "Gear+ Deluxe";
    /**
     * "gear+deluxe" goes only into the exact list.
     */
    private final String[] _exactDeviceNames = {"gear+deluxe"};
    /**
     * Both entries end with a hyphen and neither appears in the exact list.
     */
    private final String[] _particularDeviceNames = {"hm3-", "gear+del-"};

    public GearDeluxeDevice(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.GEAR_DELUXE);
    }

    @Override
    public boolean initialize() {
        // Names are registered only after the base setup reports success.
        if (super.initialize()) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));
            LogHelper.d("Initialized Gear+ Deluxe.");
            return true;
        }

        return false;
    }

    @Override
    public void deinitialize() {
        LogHelper.d("Deinitialized Gear+ Deluxe.");
        super.deinitialize();
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }
}
