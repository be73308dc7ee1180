/*
 * Models the Prime GTR (Woman 2 - Silver) on the HtSmart device base, tagged
 * DeviceModel.PRIME_GTR_WOMAN_2 with weatherForecastCount set to 6. Initialize runs the base and,
 * only on success, appends one exact and one particular name to the inherited collections and
 * logs. Deinitialize logs before the base tears down.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class PrimeGtrWoman2Device extends CommonHtSmartDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">

    private final String[] _exactDeviceNames = { "primegtrws" };
    /**
     * The exact name with a trailing hyphen.
     */
    private final String[] _particularDeviceNames = { "primegtrws-" };
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "Prime GTR";

    public PrimeGtrWoman2Device(final DeviceManager deviceManager,
                         final OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.PRIME_GTR_WOMAN_2);

        // Set after the super call, so 6 replaces whatever count the base constructor left.
        weatherForecastCount = 6;
    }

    @Override
    public boolean initialize() {
        boolean result = super.initialize();

        // On a false base result the appends and the log are skipped and false is returned.
        if (result) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));

            LogHelper.d("Initialized Prime GTR (Woman 2 - Silver).");
        }

        return result;
    }

    @Override
    public void deinitialize() {
        LogHelper.d("Deinitialized Prime GTR (Woman 2 - Silver).");

        super.deinitialize();
    }

    @Override
    public String getDefaultDeviceName() {
        // Returns "Prime GTR", as the other two Prime GTR classes do.
        return defaultDeviceName;
    }

    // -------------------------------------------------------------------------
    // </editor-fold>
    // -------------------------------------------------------------------------
}
