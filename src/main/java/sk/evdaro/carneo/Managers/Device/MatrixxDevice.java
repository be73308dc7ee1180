/*
 * Models the Matrixx HR+ on the HtSmart device base, with a custom alarm count of eight set in the
 * constructor. Initialize runs the base and, only on success, appends the model's names to the
 * inherited name collections and logs. Deinitialize logs before passing teardown to the base.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class MatrixxDevice extends CommonHtSmartDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">

    private final String[] _exactDeviceNames = { "matrixx" };
    /**
     * Empty, so its guard in initialize skips the addAll and only exactDeviceNames grows.
     */
    private final String[] _particularDeviceNames = {};
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "Matrixx HR+";

    public MatrixxDevice(final DeviceManager deviceManager,
                         final OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.MATRIXX);

        // Assigned after the base constructor has run, so 8 replaces any alarm count the base set.
        customMaxAlarmsCount = 8;
    }

    @Override
    public boolean initialize() {
        boolean result = super.initialize();

        // A false base result skips the appends and the log, and is returned unchanged.
        if (result) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));

            LogHelper.d("Initialized Matrixx HR+.");
        }

        return result;
    }

    @Override
    public void deinitialize() {
        LogHelper.d("Deinitialized Matrixx HR+.");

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
