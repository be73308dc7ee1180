/*
 * Models the Prime GTR (Woman) on the HtSmart device base, tagged DeviceModel.PRIME_GTR_WOMAN with
 * weatherForecastCount set to 6. Initialize runs the base and, only if it succeeds, appends this
 * model's names to the inherited exactDeviceNames and particularDeviceNames and logs. Deinitialize
 * logs and then passes teardown to the base.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class PrimeGtrWomanDevice extends CommonHtSmartDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">

    private final String[] _exactDeviceNames = { "hprime gtrw" };
    /**
     * Same as the exact name plus a trailing hyphen. The exact name itself is the Man variant's
     * exact name with a trailing w.
     */
    private final String[] _particularDeviceNames = { "hprime gtrw-" };
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "Prime GTR";

    public PrimeGtrWomanDevice(final DeviceManager deviceManager,
                         final OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.PRIME_GTR_WOMAN);

        // Assigned after the base constructor has run, so this value wins.
        weatherForecastCount = 6;
    }

    @Override
    public boolean initialize() {
        boolean result = super.initialize();

        // Names go in only after a successful base, and a failure returns false untouched.
        if (result) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));

            LogHelper.d("Initialized Prime GTR (Woman).");
        }

        return result;
    }

    @Override
    public void deinitialize() {
        LogHelper.d("Deinitialized Prime GTR (Woman).");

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
