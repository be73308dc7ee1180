/*
 * Configures the Essential+ model on top of CommonTjdDevice. The constructor sets the model and a
 * limit of five alarms. initialize adds two Bluetooth names to both inherited name lists, but only
 * after the base initialize succeeds.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class Essential2PlusDevice extends CommonTjdDevice {
    private final String defaultDeviceName = "Essential+";
    private final String[] _exactDeviceNames = {"essential+", "essential2"};
    private final String[] _particularDeviceNames = {"essential+", "essential2"};

    public Essential2PlusDevice(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.ESSENTIAL_2_PLUS);
        // Assigned after super returns, so this value replaces whatever the base constructor left
        // in the field.
        customMaxAlarmsCount = 5;
    }

    @Override
    public boolean initialize() {
        // If the base setup fails, neither name list is extended and false is returned.
        if (super.initialize()) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));
            LogHelper.d("Initialized Essential+ (2).");
            return true;
        }

        return false;
    }

    @Override
    public void deinitialize() {
        // Logs first and then calls the base deinitialize, the reverse of initialize, where the
        // base runs first.
        LogHelper.d("Deinitialized Essential+ (2).");
        super.deinitialize();
    }
    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }
}
