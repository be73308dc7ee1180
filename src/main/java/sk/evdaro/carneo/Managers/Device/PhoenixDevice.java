/*
 * Models the Phoenix watch on the QC device base. Initialize first runs the base and, only when it
 * returns true, appends one exact name and two particular names to the inherited collections and
 * logs. Deinitialize logs and then hands teardown to the base.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class PhoenixDevice extends CommonQcDevice {
    // -------------------------------------------------------------------------
    // <editor-fold desc="Tunable switches">

    private final String[] _exactDeviceNames = { "phoenix" };
    /**
     * Both entries start with "o_", and the exact name above has no such prefix.
     */
    private final String[] _particularDeviceNames = {
            "o_t8_", "o_phoenix"
    };
    // </editor-fold>
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // <editor-fold desc="Instance">
    private final String defaultDeviceName = "Phoenix";

    public PhoenixDevice(final DeviceManager deviceManager,
                          final OperateManager operateManager) {
        // Nothing is assigned after the super call, so the QC base constructor's settings stand as
        // they are.
        super(deviceManager, operateManager, DeviceModel.PHOENIX);
    }

    @Override
    public boolean initialize() {
        boolean result = super.initialize();

        // Appends happen only after the base has succeeded. On failure, false goes back and this
        // class leaves the collections untouched.
        if (result) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));

            LogHelper.d("Initialized Phoenix.");
        }

        return result;
    }

    @Override
    public void deinitialize() {
        LogHelper.d("Deinitialized Phoenix.");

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
