/*
 * Models the Soniq+ on the HtSmart device base. Initialize runs the base first and, only when it
 * returns true, appends one exact name and three particular names to the inherited collections and
 * logs. Deinitialize logs before handing teardown to the base.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class SoniqDevice extends CommonHtSmartDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">

    private final String[] _exactDeviceNames = { "soniq+" };
    /**
     * Three hyphen-ended entries, two with a leading h and one without.
     */
    private final String[] _particularDeviceNames = { "hsoniq+-", "hsoniq+2gen-", "soniq+3gen-" };
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "Soniq+";

    public SoniqDevice(final DeviceManager deviceManager,
                          final OperateManager operateManager) {
        // No field is assigned after the super call, so the base constructor's values stand.
        super(deviceManager, operateManager, DeviceModel.SONIQ);
    }

    @Override
    public boolean initialize() {
        boolean result = super.initialize();

        // On failure nothing is appended or logged, and false is returned unchanged.
        if (result) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            // Adds all three entries in array order.
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));

            LogHelper.d("Initialized Soniq+.");
        }

        return result;
    }

    @Override
    public void deinitialize() {
        LogHelper.d("Deinitialized Soniq+.");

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
