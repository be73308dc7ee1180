/*
 * Models the Heiloo watch on the CRP device base. The constructor tags the instance with
 * DeviceModel.HEILOO and enables a six-day weather forecast. Initialize passes both name arrays to
 * the base, which alone decides success, and logs either outcome. Deinitialize lets the base tear
 * down first and logs afterwards.
 */
package sk.evdaro.carneo.Managers.Device;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class HeilooDevice extends CommonCrpDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">
    public static final boolean ENABLE_FIRMWARE_VERSION_CHECK = true;

    /**
     * Width and height are both 40, so the contact image is square.
     */
    public static final int CONTACT_IMAGE_WIDTH = 40;
    public static final int CONTACT_IMAGE_HEIGHT = 40;

    private final String[] _exactDeviceNames = { "heiloo", "fw01" };
    private final String[] _particularDeviceNames = {};
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "Heiloo";

    public HeilooDevice(final DeviceManager deviceManager,
                        final OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.HEILOO);

        // Assigned after the super call, which Java runs first, so these values replace whatever
        // the base constructor set.
        weatherForecastSupport = true;
        weatherForecastDays = 6;
    }

    @Override
    public boolean initialize() {
        // The base receives the two exact names and the empty particular array. This method adds
        // only a log line for each outcome and returns the result unchanged.
        boolean result = super.initialize(_exactDeviceNames, _particularDeviceNames);

        if (result)
            LogHelper.d("Initialized Heiloo.");
        else
            LogHelper.d("Heiloo initialization failed.");

        return result;
    }

    @Override
    public void deinitialize() {
        super.deinitialize();

        LogHelper.d("Deinitialized Heiloo.");
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }

    // -------------------------------------------------------------------------
    // </editor-fold>
    // -------------------------------------------------------------------------
}
