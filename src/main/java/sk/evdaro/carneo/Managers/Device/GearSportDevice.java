/*
 * Configures the Gear Sport model on CommonVeepooDevice and publishes its screen limits as static
 * ints. After a successful base initialize, it adds three exact names and one particular name to
 * the inherited lists. A failed base setup returns false with nothing added.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public final class GearSportDevice extends CommonVeepooDevice {
    public static int MIN_SCREEN_DURATION = 3;
    public static int MAX_SCREEN_DURATION = 30;
    /**
     * Four styles here, one fewer than GearDevice and GearPlatinumDevice. The duration range of 3
     * to 30 matches both.
     */
    public static int SCREEN_STYLES_COUNT = 4;

    private final String defaultDeviceName = "Gear Sport";
    /**
     * "gear s" contains a space, while "gear+s" uses a plus and is also the only particular name.
     */
    private final String[] _exactDeviceNames = {"gear s", "gear+s", "t1"};
    private final String[] _particularDeviceNames = {"gear+s"};

    public GearSportDevice(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.GEAR_SPORT);
    }

    @Override
    public boolean initialize() {
        // Registration depends on base success, so the lists stay unchanged on failure.
        if (super.initialize()) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));
            LogHelper.d("Initialized Gear Sport.");
            return true;
        }

        return false;
    }

    @Override
    public void deinitialize() {
        // Logs before the base teardown.
        LogHelper.d("Deinitialized Gear Sport.");
        super.deinitialize();
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }
}
