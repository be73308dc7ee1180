/*
 * Configures the Essential HR+ sport model on top of CommonTjdDevice with one weather forecast
 * entry and up to three alarms. After the base initialize succeeds, initialize registers one exact
 * Bluetooth name and logs. Otherwise it returns false and registers nothing.
 */
package sk.evdaro.carneo.Managers.Device;

import java.util.Arrays;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.OperateManager;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

public class Essential3HrDevice extends CommonTjdDevice {
    private final String defaultDeviceName = "Essential HR+ sport";
    private final String[] _exactDeviceNames = {"essentials"};
    /**
     * Empty, so the length check in initialize skips particularDeviceNames. Only "essentials" is
     * registered, and only in the exact list.
     */
    private final String[] _particularDeviceNames = new String[0];

    public Essential3HrDevice(DeviceManager deviceManager, OperateManager operateManager) {
        super(deviceManager, operateManager, DeviceModel.ESSENTIAL_3_HR);
        // Both values are set after the base constructor, so they override its values for this
        // model.
        weatherForecastCount = 1;
        customMaxAlarmsCount = 3;
    }

    @Override
    public boolean initialize() {
        // Name registration happens only inside this branch. A failed base setup returns false
        // with both lists untouched.
        if (super.initialize()) {
            if (_exactDeviceNames.length > 0)
                exactDeviceNames.addAll(Arrays.asList(_exactDeviceNames));
            if (_particularDeviceNames.length > 0)
                particularDeviceNames.addAll(Arrays.asList(_particularDeviceNames));
            LogHelper.d("Initialized Essential HR+ sport (3).");
            return true;
        }
        return false;
    }

    @Override
    public void deinitialize() {
        LogHelper.d("Deinitialized Essential HR+ sport (3).");
        super.deinitialize();
    }

    @Override
    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }
}
