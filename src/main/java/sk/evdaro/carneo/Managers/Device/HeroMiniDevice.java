/*
 * Models the Hero mini HR+ on the HtSmart device base. Initialize runs the base first and, only if
 * it succeeds, appends this model's names to the inherited exactDeviceNames and
 * particularDeviceNames collections before logging. Deinitialize logs first and then hands
 * teardown to the base.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class HeroMiniDevice extends CommonHtSmartDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">

    private final String[] _exactDeviceNames = { "heromini" };
    /**
     * Both entries end in a hyphen, unlike the single exact name above.
     */
    private final String[] _particularDeviceNames = { "hero mini-", "027l-" };
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "Hero mini HR+";

    public HeroMiniDevice(final DeviceManager deviceManager,
                  final OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.HERO_MINI);
    }

    @Override
    public boolean initialize() {
        boolean result = super.initialize();

        // With result false nothing is appended and false is returned as is, so a failed base
        // leaves both collections as it left them.
        if (result) {
            // Each guard skips addAll for an empty array. Here both arrays are filled, so both
            // collections grow.
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));

            LogHelper.d("Initialized Hero mini HR+.");
        }

        return result;
    }

    @Override
    public void deinitialize() {
        LogHelper.d("Deinitialized Hero mini HR+.");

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
