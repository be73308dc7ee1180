package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

/**
 * Prime Platinum on the KCT base. Its initialize reports the result of the base initialize.
 */
public class PrimePlatinumDevice extends CommonKctDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">

    private final String[] _exactDeviceNames = { "prime" };
    private final String[] _particularDeviceNames = {};
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "Prime Platinum";

    public PrimePlatinumDevice(final DeviceManager deviceManager,
                               final OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.PRIME_PLATINUM);
    }

    @Override
    public boolean initialize() {
        // Unlike the other models, names are appended before the base initialize runs, so they are
        // already present during it.
        if (_exactDeviceNames.length > 0)
            exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
        if (_particularDeviceNames.length > 0)
            particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));

        // If the base fails, false is returned. Otherwise the success line is logged and true is
        // returned.
        if (!super.initialize())
            return false;
        LogHelper.d("Initialized Prime Platinum.");

        return true;
    }

    @Override
    public void deinitialize() {
        // The log line comes before the base teardown.
        LogHelper.d("Deinitialized Prime Platinum.");

        super.deinitialize();
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }

    // -------------------------------------------------------------------------
    // </editor-fold>
    // -------------------------------------------------------------------------
}
