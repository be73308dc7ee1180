package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

/**
 *   U7 device wrapper.
 */
public final class U7Device extends CommonVeepooDevice {

    //-----------------------------------------------------------------------//
    // CONSTANTS
    //-----------------------------------------------------------------------//

    // Count of supported screen styles.
    public static int SCREEN_STYLES_COUNT = 4;

    //-----------------------------------------------------------------------//
    // PROPERTIES
    //-----------------------------------------------------------------------//

    // Exact names of particular devices.
    private final String _exactDeviceNames[] = {
        "carneo 7",
        "u7+"
    };

    // Names of particular devices which contain keyword.
    private final String _particularDeviceNames[] = {
        "u7+"
    };

    // Default name of this device.
    private final String defaultDeviceName = "U7 FIT+";

    //-----------------------------------------------------------------------//
    // INITIALIZATION
    //-----------------------------------------------------------------------//

    /**
     *  Constructor.
     *
     *  @param deviceManager Device manager instance.
     *  @param operateManager Operation manager instance.
     */
    public U7Device(DeviceManager deviceManager, OperateManager operateManager) {
        // The model passed here ties this wrapper to DeviceModel.U7 in the base class.
        super(deviceManager, operateManager, DeviceModel.U7);
    }

    /**
     *  @inheritDoc
     */
    @Override
    public boolean initialize () {
        // If you override base method, don't forget to call it!
        boolean result = super.initialize();
        // If the base fails, no device names are registered.
        if(!result) {
            return false;
        }

        // ......................................................................
        // DEVICE NAMES
        // ......................................................................

        if(_exactDeviceNames.length > 0) {
            // "u7+" is in both lists, so it matches as an exact name and also as a keyword.
            exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
        }

        if(_particularDeviceNames.length > 0) {
            particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));
        }

        LogHelper.d("Initialized U7.");
        return true;
    }

    /**
     *  @inheritDoc
     */
    @Override
    public void deinitialize () {
        LogHelper.d("Deinitialized U7.");
        // Logs before base teardown, so the message still appears if the base call throws.
        super.deinitialize();
    }

    //-----------------------------------------------------------------------//
    // INTERFACE METHODS
    //-----------------------------------------------------------------------//

    /**
     *  @inheritDoc
     */
    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }
}
