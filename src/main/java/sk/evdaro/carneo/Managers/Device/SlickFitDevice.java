/*
 * Models the SlickFit Oxygen+ on the CRP device base. The constructor tags it
 * DeviceModel.SLICKFIT_OXYGEN and enables a two-day forecast. Initialize hands its exact and
 * particular names to the base, logs success or failure and returns the base result unchanged.
 * Deinitialize logs after base teardown.
 */
package sk.evdaro.carneo.Managers.Device;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class SlickFitDevice extends CommonCrpDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">

    private final String[] _exactDeviceNames = { "slickfit+" };
    /**
     * The exact name without its trailing plus sign.
     */
    private final String[] _particularDeviceNames = { "slickfit" };
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "SlickFit Oxygen+";

    public SlickFitDevice(final DeviceManager deviceManager,
                        final OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.SLICKFIT_OXYGEN);

        // Set after the super call, so the two-day value replaces anything the base constructor
        // assigned.
        weatherForecastSupport = true;
        weatherForecastDays = 2;
    }

    @Override
    public boolean initialize() {
        // The base alone decides success.
        boolean result = super.initialize(_exactDeviceNames, _particularDeviceNames);

        if (result)
            LogHelper.d("Initialized SlickFit Oxygen+.");
        else
            LogHelper.d("SlickFit Oxygen+ initialization failed.");

        return result;
    }

    @Override
    public void deinitialize() {
        // Teardown by the base comes first, then the log line.
        super.deinitialize();

        LogHelper.d("Deinitialized SlickFit Oxygen+.");
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }

    // -------------------------------------------------------------------------
    // </editor-fold>
    // -------------------------------------------------------------------------
}
