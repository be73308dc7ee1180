/*
 * Models the Prime GTR (Man) on the HtSmart device base. The constructor sets weatherForecastCount
 * to 6. Initialize runs the base and, only on success, adds this model's names to the inherited
 * collections and logs. Deinitialize logs before the base tears down.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class PrimeGtrDevice extends CommonHtSmartDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">

    private final String[] _exactDeviceNames = { "hprime gtr" };
    /**
     * Two hyphen-ended entries; the second is the exact name with a hyphen added.
     */
    private final String[] _particularDeviceNames = { "h027x_t-", "hprime gtr-" };
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "Prime GTR";

    public PrimeGtrDevice(final DeviceManager deviceManager,
                          final OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.PRIME_GTR);

        // Assigned after the base constructor, which Java runs first, so 6 overrides any count it
        // set.
        weatherForecastCount = 6;
    }

    @Override
    public boolean initialize() {
        boolean result = super.initialize();

        if (result) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));

            LogHelper.d("Initialized Prime GTR (Man).");
        }

        return result;
    }

    @Override
    public void deinitialize() {
        LogHelper.d("Deinitialized Prime GTR (Man).");

        super.deinitialize();
    }

    @Override
    public String getDefaultDeviceName() {
        // Returns "Prime GTR", the same text the two woman variants return, so only the log lines
        // tell the three classes apart.
        return defaultDeviceName;
    }

    // -------------------------------------------------------------------------
    // </editor-fold>
    // -------------------------------------------------------------------------
}
