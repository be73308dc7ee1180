/*
 * Models the LuXii Active watch on the CRP device base. The constructor tags the instance with
 * DeviceModel.LUXII_ACTIVE and sets a four-day weather forecast. Initialize hands both name arrays
 * to the base and logs success or failure without changing the result. Deinitialize logs only
 * after the base has torn down.
 */
package sk.evdaro.carneo.Managers.Device;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class LuxiiActiveDevice extends CommonCrpDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">

    private final String[] _exactDeviceNames = { "luxii", "h76" };
    /**
     * Left empty, so only the two exact names reach the base.
     */
    private final String[] _particularDeviceNames = {};
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "LuXii Active";

    public LuxiiActiveDevice(final DeviceManager deviceManager,
                             final OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.LUXII_ACTIVE);

        // Set after the super call, which Java runs first, so these replace any value the base
        // constructor assigned.
        weatherForecastSupport = true;
        weatherForecastDays = 4;
    }

    @Override
    public boolean initialize() {
        boolean result = super.initialize(_exactDeviceNames, _particularDeviceNames);

        if (result)
            LogHelper.d("Initialized LuXii Active.");
        else
            LogHelper.d("LuXii Active initialization failed.");

        return result;
    }

    @Override
    public void deinitialize() {
        // Base teardown comes first, and the log line follows it.
        super.deinitialize();

        LogHelper.d("Deinitialized LuXii Active.");
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }

    // -------------------------------------------------------------------------
    // </editor-fold>
    // -------------------------------------------------------------------------
}
