/*
 * Configures the Gear+ model on CommonVeepooDevice and publishes its screen limits as static ints.
 * initialize runs the base setup first and, on success, adds three exact names and one particular
 * name to the inherited lists. On failure it returns false with both lists unchanged.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public final class GearDevice extends CommonVeepooDevice {
    /**
     * Public, static and not final, so these values are per class rather than per instance. The
     * screen duration range is 3 to 30, with five styles.
     */
    public static int MIN_SCREEN_DURATION = 3;
    public static int MAX_SCREEN_DURATION = 30;
    public static int SCREEN_STYLES_COUNT = 5;

    private final String defaultDeviceName = "Gear+";
    /**
     * "cf18" appears in both lists, while "gear" and "gear+" are exact names only.
     */
    private final String[] _exactDeviceNames = {"cf18", "gear", "gear+"};
    private final String[] _particularDeviceNames = {"cf18"};

    public GearDevice(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.GEAR);
    }

    @Override
    public boolean initialize() {
        // Nothing is registered when the base setup fails.
        if (super.initialize()) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));
            LogHelper.d("Initialized Gear+.");
            return true;
        }

        return false;
    }

    @Override
    public void deinitialize() {
        // Logs first, then lets the base class tear down.
        LogHelper.d("Deinitialized Gear+.");
        super.deinitialize();
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }
}
