/*
 * Configures the H-Life Platinum model on CommonZhBraceletDevice. initialize runs the base setup
 * first and, only when it succeeds, adds one exact name and one underscore-ended particular name
 * to the inherited lists. deinitialize logs and then delegates to the base class.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class HLifePlatinumDevice extends CommonZhBraceletDevice {
    private final String defaultDeviceName = "H-Life Platinum";
    /**
     * Hyphenated name added only to the exact list.
     */
    private final String[] _exactDeviceNames = {"h-life-platinum"};
    /**
     * Ends with an underscore, unlike the hyphen-ended particular names of the HtSmart models.
     */
    private final String[] _particularDeviceNames = {"h-lifep_"};

    public HLifePlatinumDevice(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.HLIFE_PLATINUM);
    }

    @Override
    public boolean initialize() {
        // On base failure, false is returned and no name is registered.
        if (super.initialize()) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));
            LogHelper.d("Initialized H-Life Platinum.");
            return true;
        }

        return false;
    }

    @Override
    public void deinitialize() {
        LogHelper.d("Deinitialized H-Life Platinum.");
        super.deinitialize();
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }
}
