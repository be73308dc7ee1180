/*
 * Models the Tik&Tok HR+ 2nd gen. on the HtSmart device base. Initialize runs the base and, only
 * on success, appends this model's single particular name to the inherited collection and logs.
 * Deinitialize logs before the base tears down. The class also carries a public static MAX_ALARMS
 * of 10, which is not final, so any code can change it for every instance.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class TikTok2ndGenDevice extends CommonHtSmartDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">

    private final String[] _exactDeviceNames = {};
    /**
     * With the exact array empty above, this single entry is all that initialize appends.
     */
    private final String[] _particularDeviceNames = { "tiktok2-" };
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "Tik&Tok HR+ 2nd gen.";

    public TikTok2ndGenDevice(final DeviceManager deviceManager,
                              final OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.TIK_TOK_2ND_GEN);
    }

    @Override
    public boolean initialize() {
        boolean result = super.initialize();

        // A false base result skips the appends and the log and is returned unchanged.
        if (result) {
            // The exact array is empty, so this guard is false and exactDeviceNames is not
            // touched.
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));

            LogHelper.d("Initialized Tik&Tok HR+ 2nd gen.");
        }

        return result;
    }

    @Override
    public void deinitialize() {
        LogHelper.d("Deinitialized Tik&Tok HR+ 2nd gen.");

        super.deinitialize();
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }

    // -------------------------------------------------------------------------
    public static int MAX_ALARMS = 10;
    // -------------------------------------------------------------------------
    // </editor-fold>
    // -------------------------------------------------------------------------
}
