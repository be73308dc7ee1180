/*
 * Models the Queen HR+ on the HtSmart device base. Initialize runs the base and, only when it
 * succeeds, appends one exact and one particular name to the inherited collections and logs.
 * Deinitialize logs first and then lets the base tear down.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class QueenDevice extends CommonHtSmartDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">

    private final String[] _exactDeviceNames = { "queen" };
    /**
     * A bare code, without the trailing hyphen the other HtSmart models here use.
     */
    private final String[] _particularDeviceNames = { "ld060" };
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "Queen HR+";

    public QueenDevice(final DeviceManager deviceManager,
                        final OperateManager operateManager) {
        // Nothing is assigned after the super call, so the base constructor's settings stand.
        super(deviceManager, operateManager, DeviceModel.QUEEN);
    }

    @Override
    public boolean initialize() {
        boolean result = super.initialize();

        // A false base result skips both appends and the log and is returned as is.
        if (result) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));

            LogHelper.d("Initialized Queen HR+.");
        }

        return result;
    }

    @Override
    public void deinitialize() {
        LogHelper.d("Deinitialized Queen HR+.");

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
