/*
 * Models the Prime Slim watch on the CRP device base. The constructor tags it
 * DeviceModel.PRIME_SLIM and enables a six-day forecast. Initialize passes the two exact names and
 * an empty particular array to the base, logs the outcome and returns the base result.
 * Deinitialize logs after the base has torn down.
 */
package sk.evdaro.carneo.Managers.Device;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class PrimeSlimDevice extends CommonCrpDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">

    private final String[] _exactDeviceNames = { "primesl", "cf81" };
    private final String[] _particularDeviceNames = {};
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "Prime Slim";

    public PrimeSlimDevice(final DeviceManager deviceManager,
                           final OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.PRIME_SLIM);

        // Set after the super call, which Java runs first, so these values override the base
        // constructor.
        weatherForecastSupport = true;
        weatherForecastDays = 6;
    }

    @Override
    public boolean initialize() {
        // Success is decided wholly by the base, and the branches below only choose the log text.
        boolean result = super.initialize(_exactDeviceNames, _particularDeviceNames);

        if (result)
            LogHelper.d("Initialized Prime Slim.");
        else
            LogHelper.d("Prime Slim initialization failed.");

        return result;
    }

    @Override
    public void deinitialize() {
        super.deinitialize();

        LogHelper.d("Deinitialized Prime Slim.");
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }

    // -------------------------------------------------------------------------
    // </editor-fold>
    // -------------------------------------------------------------------------
}
