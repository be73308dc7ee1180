/*
 * Models the Tik&Tok HR+ on the HtSmart device base. Initialize runs the base first and, only when
 * it succeeds, appends one exact name and three particular names to the inherited collections
 * before logging. Deinitialize logs and then passes teardown to the base.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class TikTokDevice extends CommonHtSmartDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">

    private final String[] _exactDeviceNames = { "tik&tok" };
    /**
     * Three hyphen-ended entries; the last is the exact name with a hyphen added.
     */
    private final String[] _particularDeviceNames = {
            "h019lite2-", "h019lite2_t-", "tik&tok-"
    };
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "Tik&Tok HR+";

    public TikTokDevice(final DeviceManager deviceManager,
                             final OperateManager operateManager) {
        // Nothing is set after the super call, so the base constructor's settings stand.
        super(deviceManager, operateManager, DeviceModel.TIK_TOK);
    }

    @Override
    public boolean initialize() {
        boolean result = super.initialize();

        // A false base result returns at once, with no names appended and no log line.
        if (result) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            // Entries are appended in array order.
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));

            LogHelper.d("Initialized Tik&Tok HR+.");
        }

        return result;
    }

    @Override
    public void deinitialize() {
        LogHelper.d("Deinitialized Tik&Tok HR+.");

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
